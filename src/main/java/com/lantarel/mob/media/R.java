package com.lantarel.mob.media;

public final class R {

    private R() {
    }

    public static final class anim {
        public static final int mob_media_dialog_enter = 0x7f01003a;
        public static final int mob_media_dialog_exit = 0x7f01003b;

        private anim() {
        }
    }

    public static final class drawable {
        public static final int mob_media_icon_adx_logo = 0x7f080217;
        public static final int mob_media_icon_arrow_back = 0x7f080218;
        public static final int mob_media_icon_back = 0x7f080219;
        public static final int mob_media_icon_close = 0x7f08021a;
        public static final int mob_media_icon_loading = 0x7f08021b;
        public static final int mob_media_material_logo_bqt = 0x7f080222;
        public static final int mob_media_material_logo_csj = 0x7f080223;
        public static final int mob_media_material_logo_ks = 0x7f080224;
        public static final int mob_media_material_logo_ylh = 0x7f080225;
        public static final int mob_media_material_platform_bqt = 0x7f080226;
        public static final int mob_media_material_platform_csj = 0x7f080227;
        public static final int mob_media_material_platform_ks = 0x7f080228;
        public static final int mob_media_material_platform_ylh = 0x7f080229;
        public static final int mob_media_shape_confirm_action = 0x7f08022a;
        public static final int mob_media_shape_dialog_background = 0x7f08022b;
        public static final int mob_media_shape_web_loading = 0x7f08022d;

        private drawable() {
        }
    }

    public static final class id {
        public static final int bu_confirm_action = 0x7f0a0078;
        public static final int iv_confirm_close = 0x7f0a01af;
        public static final int iv_confirm_icon = 0x7f0a01b0;
        public static final int iv_permission_close = 0x7f0a01b2;
        public static final int ll_confirm_prompt = 0x7f0a0421;
        public static final int pb_confirm_loading = 0x7f0a04ad;
        public static final int rl_confirm_info = 0x7f0a04cc;
        public static final int rl_confirm_loading = 0x7f0a04cd;
        public static final int rv_permission_container = 0x7f0a04d3;
        public static final int rv_permission_result = 0x7f0a04d4;
        public static final int tv_confirm_agreement = 0x7f0a0562;
        public static final int tv_confirm_company = 0x7f0a0563;
        public static final int tv_confirm_info = 0x7f0a0564;
        public static final int tv_confirm_message = 0x7f0a0565;
        public static final int tv_confirm_name = 0x7f0a0566;
        public static final int tv_confirm_permission = 0x7f0a0567;
        public static final int tv_permission_desc = 0x7f0a056a;
        public static final int tv_permission_explain = 0x7f0a056c;
        public static final int tv_permission_header = 0x7f0a056d;

        private id() {
        }
    }

    public static final class layout {
        public static final int mob_media_activity_download_confirm = 0x7f0d010f;
        public static final int mob_media_dialog_permission = 0x7f0d0113;
        public static final int mob_media_item_permission = 0x7f0d0114;

        private layout() {
        }
    }

    public static final class raw {
        public static final int keep = 0x7f100000;

        private raw() {
        }
    }

    public static final class string {
        public static final int mob_media_module_name = 0x7f1100d7;

        private string() {
        }
    }

}
