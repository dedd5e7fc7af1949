// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: the app's answers to the SDK's
// questions about device data.
package com.kwad.sdk.api;

import android.location.Location;

import java.util.List;

public abstract class KsCustomController {

    public abstract boolean canReadLocation();

    public abstract boolean canUseMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canUseOaid();

    public abstract boolean canUsePhoneState();

    public abstract boolean canUseStoragePermission();

    public abstract boolean canReadInstalledPackages();

    public abstract Location getLocation();

    public abstract String getImei();

    public abstract String[] getImeis();

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract List<String> getInstalledPackages();

    public abstract String getMacAddress();
}
