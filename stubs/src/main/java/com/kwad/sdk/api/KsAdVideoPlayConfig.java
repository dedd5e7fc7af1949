// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: how an ad's video plays in the app's
// own layout.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {

    boolean videoSoundEnable;
    int videoAutoPlayType;

    public static class Builder {

        private final KsAdVideoPlayConfig config = new KsAdVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public Builder videoAutoPlayType(int type) {
            config.videoAutoPlayType = type;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return config;
        }
    }
}
