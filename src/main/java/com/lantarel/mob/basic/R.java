package com.lantarel.mob.basic;

public final class R {
    private R() {}

    public static final class drawable {
        public static final int mob_media_common_action_frame=2131231251;
        public static final int mob_media_common_back=2131231252;
        public static final int mob_media_common_dialog_frame=2131231253;
        public static final int mob_media_common_loading=2131231254;
        public static final int mob_media_image_frame=2131231260;
        public static final int mob_media_landing_page_loading=2131231261;
        public static final int mob_media_landing_page_progress=2131231262;
        public static final int mob_media_material_action_close=2131231263;
        public static final int mob_media_material_action_download=2131231264;
        public static final int mob_media_material_action_link=2131231265;
        public static final int mob_media_shape_toast=2131231276;
        public static final int mob_media_template_material_action_enable=2131231278;
        public static final int mob_media_template_material_action_normal=2131231279;
        public static final int mob_media_template_material_close_enable=2131231280;
        public static final int mob_media_template_material_close_normal=2131231281;
        public static final int mob_media_template_material_divider=2131231282;
        public static final int mob_media_template_material_image=2131231283;
        public static final int mob_media_template_material_splash_action=2131231284;
        public static final int mob_media_template_material_splash_action_ripple=2131231285;
        private drawable() {}
    }

    public static final class id {
        public static final int iv_web_back=2131362228;
        public static final int pb_web_loading=2131362990;
        public static final int pb_web_progress=2131362991;
        public static final int promptCancel=2131363009;
        public static final int promptConfirm=2131363010;
        public static final int promptMessage=2131363011;
        public static final int rl_web_header=2131363022;
        public static final int rl_web_loading=2131363023;
        public static final int splashMediaContainer=2131363067;
        public static final int toastPromptValue=2131363140;
        public static final int tv_web_title=2131363183;
        public static final int web_container=2131363204;
        private id() {}
    }

    public static final class layout {
        public static final int mob_media_activity_splash=2131558672;
        public static final int mob_media_activity_web_view=2131558673;
        public static final int mob_media_dialog_alert_prompt=2131558674;
        public static final int mob_media_view_toast=2131558678;
        private layout() {}
    }

    public static final class raw {
        public static final int keep=2131755008;
        private raw() {}
    }

    public static final class string {
        public static final int mob_media_module_name=2131820759;
        private string() {}
    }
}
