// Stand-in for the ByteDance ad SDK (com.bytedance.sdk.openadsdk): the members the CSJ adapters call.
package com.bytedance.sdk.openadsdk;

/** The app's settings for {@link TTAdSdk#init}. */
public class TTAdConfig {
    final String appId;
    final TTCustomController customController;

    TTAdConfig(Builder builder) {
        appId = builder.appId;
        customController = builder.customController;
    }

    public TTCustomController getCustomController() {
        return customController;
    }

    public static class Builder {
        private String appId;
        private TTCustomController customController = new TTCustomController() {
        };

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public Builder allowShowNotify(boolean allow) {
            return this;
        }

        public Builder supportMultiProcess(boolean support) {
            return this;
        }

        /** The privacy answers the app gives the SDK. */
        public Builder customController(TTCustomController controller) {
            this.customController = controller;
            return this;
        }

        public TTAdConfig build() {
            return new TTAdConfig(this);
        }
    }
}
