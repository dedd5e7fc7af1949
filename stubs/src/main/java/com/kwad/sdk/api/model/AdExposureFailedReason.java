// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api.model), which can't be had here: why a loaded ad was not shown
// (the bid that beat it and who made it).
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {

    public int winEcpm;
    public int adnType;
    public String adnName;
}
