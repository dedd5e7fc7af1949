// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.model), which can't be had here: extra options of a request.
package com.kwad.sdk.api.model;

public class NativeAdExtraData {

    private int showLiveStatus;
    private int showLiveStyle;

    public int getShowLiveStatus() {
        return showLiveStatus;
    }

    public void setShowLiveStatus(int showLiveStatus) {
        this.showLiveStatus = showLiveStatus;
    }

    public int getShowLiveStyle() {
        return showLiveStyle;
    }

    public void setShowLiveStyle(int showLiveStyle) {
        this.showLiveStyle = showLiveStyle;
    }
}
