package com.lantarel.mob.baiQingTeng;

public final class R {
    /**
     * 防止实例化
     */
    private R() {
    }

    // 资源类，用于存放静态资源文件的ID
    public static final class raw {
        public static final int keep = 0x7f100000;

        /**
         * 防止实例化
         */
        private raw() {
        }
    }

    // 可绘制资源类，用于存放图片等可绘制资源的ID
    public static final class drawable {
        public static final int mob_media_video_action = 0x7f080236;
        public static final int mob_media_video_loading = 0x7f080237;
        public static final int mob_media_video_loading_anim = 0x7f080238;
        public static final int mob_media_video_play = 0x7f080239;
        public static final int mob_media_video_progress_layer = 0x7f08023a;

        /**
         * 防止实例化
         */
        private drawable() {
        }
    }

    // 布局资源类，用于存放XML布局文件的ID
    public static final class layout {
        public static final int mob_media_video_play_view = 0x7f0d0115;

        /**
         * 防止实例化
         */
        private layout() {
        }
    }

    // ID资源类，用于存放控件的ID
    public static final class id {
        public static final int mediaVideoAction = 0x7f0a043c;
        public static final int mediaVideoCompleted = 0x7f0a043d;
        public static final int mediaVideoContainer = 0x7f0a043e;
        public static final int mediaVideoCover = 0x7f0a043f;
        public static final int mediaVideoIcon = 0x7f0a0440;
        public static final int mediaVideoPlayContainer = 0x7f0a0441;
        public static final int mediaVideoPlayer = 0x7f0a0442;
        public static final int mediaVideoProgress = 0x7f0a0443;
        public static final int mediaVideoStart = 0x7f0a0444;
        public static final int mediaVideoTitle = 0x7f0a0445;

        /**
         * 防止实例化
         */
        private id() {
        }
    }

    // XML资源类，用于存放XML配置文件的ID
    public static final class xml {
        public static final int bd_file_path = 0x7f140000;

        /**
         * 防止实例化
         */
        private xml() {
        }
    }
}
