// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api), which can't be had here: how a full-screen ad plays its video.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    boolean videoSoundEnable;

    public static class Builder {

        private final KsVideoPlayConfig config = new KsVideoPlayConfig();

        public Builder videoSoundEnable(boolean enable) {
            config.videoSoundEnable = enable;
            return this;
        }

        public KsVideoPlayConfig build() {
            return config;
        }
    }
}
