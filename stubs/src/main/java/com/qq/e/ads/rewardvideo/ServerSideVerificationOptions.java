// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: the user and data a reward is granted for.
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    String userId;
    String customData;

    public static class Builder {

        private final ServerSideVerificationOptions options = new ServerSideVerificationOptions();

        public Builder setUserId(String userId) {
            options.userId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            options.customData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return options;
        }
    }
}
