// Stand-in for the Tencent ad SDK (com.qq.e), which can't be had here: how an ad's video plays.
package com.qq.e.ads.cfg;

public class VideoOption {

    /**
     * This stub only stores these choices and nothing reads them, so they change no playback,
     * unlike the Tencent SDK, where they shape how video plays.
     */
    boolean autoPlayMuted;
    int autoPlayPolicy;
    boolean detailPageMuted;
    boolean needCoverImage;
    boolean needProgressBar;
    boolean enableDetailPage;
    boolean enableUserControl;

    public static class Builder {

        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            option.needCoverImage = need;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            option.needProgressBar = need;
            return this;
        }

        public Builder setEnableDetailPage(boolean enable) {
            option.enableDetailPage = enable;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            option.enableUserControl = enable;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
