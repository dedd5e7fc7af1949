// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: the settings KsAdSDK.init takes.
package com.kwad.sdk.api;

public class SdkConfig {

    String appId;
    boolean debug;
    boolean showNotification;
    boolean canReadNearbyWifiList;
    KsCustomController customController;
    KsInitCallback initCallback;

    public static class Builder {

        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public Builder showNotification(boolean show) {
            config.showNotification = show;
            return this;
        }

        public Builder canReadNearbyWifiList(boolean can) {
            config.canReadNearbyWifiList = can;
            return this;
        }

        public Builder customController(KsCustomController controller) {
            config.customController = controller;
            return this;
        }

        public Builder setInitCallback(KsInitCallback callback) {
            config.initCallback = callback;
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
