package com.fenletix.plugin.permission;

public final class R {

    public static final class color {
        public static final int fenletix_background_gray = 2131099768;
        public static final int fenletix_btn_blue = 2131099770;
        public static final int fenletix_btn_blue_pressed = 2131099771;
        public static final int fenletix_btn_gray = 2131099772;
        public static final int fenletix_dark = 2131099773;
        public static final int fenletix_title_blue = 2131099775;
        public static final int tm = 2131099899;

        private color() {
        }
    }

    public static final class dimen {
        public static final int fenletix_autologin_textsize = 2131165363;
        public static final int fenletix_common_textsize_l = 2131165364;
        public static final int fenletix_common_textsize_m = 2131165365;
        public static final int fenletix_common_textsize_s = 2131165366;
        public static final int fenletix_common_title_height = 2131165367;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int fenletix_calendar = 2131231001;
        public static final int fenletix_camera = 2131231002;
        public static final int fenletix_checkbox_bg = 2131231003;
        public static final int fenletix_checkbox_normal = 2131231004;
        public static final int fenletix_checkbox_sel = 2131231005;
        public static final int fenletix_contacts = 2131231006;
        public static final int fenletix_corner_button = 2131231007;
        public static final int fenletix_corner_button_normal = 2131231008;
        public static final int fenletix_corner_button_pressed = 2131231009;
        public static final int fenletix_corner_gray = 2131231010;
        public static final int fenletix_corner_title = 2131231011;
        public static final int fenletix_dialog_corner_bg = 2131231012;
        public static final int fenletix_location = 2131231013;
        public static final int fenletix_microphone = 2131231014;
        public static final int fenletix_phone = 2131231015;
        public static final int fenletix_sensors = 2131231016;
        public static final int fenletix_sms = 2131231017;
        public static final int fenletix_storage = 2131231018;
        public static final int fenletix_title_back = 2131231019;
        public static final int fenletix_title_left_bg = 2131231020;

        private drawable() {
        }
    }

    public static final class id {
        public static final int fenletix_btn_ok = 2131296631;
        public static final int fenletix_p_back = 2131296634;
        public static final int fenletix_p_title = 2131296635;
        public static final int fenletix_p_titlebar = 2131296636;
        public static final int fenletix_p_webprotocol = 2131296637;
        public static final int fenletix_permission_gridview = 2131296638;
        public static final int fenletix_permission_item_bg = 2131296639;
        public static final int fenletix_permission_item_img = 2131296640;
        public static final int fenletix_permission_item_name = 2131296641;
        public static final int fenletix_permission_item_wrapper = 2131296642;
        public static final int fenletix_protocol_addr = 2131296643;
        public static final int fenletix_protocol_addr2 = 2131296644;
        public static final int fenletix_protocol_cancel = 2131296645;
        public static final int fenletix_protocol_checkbox = 2131296646;
        public static final int fenletix_protocol_ok = 2131296647;
        public static final int fenletix_protocol_tip_layout = 2131296648;
        public static final int u8_agree = 2131296928;
        public static final int u8_no_agree = 2131296929;
        public static final int u8_protocol_webview = 2131296930;
        public static final int u8_webview_protocol = 2131296931;

        private id() {
        }
    }

    public static final class layout {
        public static final int fenletix_permission_dialog_layout = 2131492969;
        public static final int fenletix_permission_grid_item = 2131492970;
        public static final int fenletix_permission_gridview_layout = 2131492971;
        public static final int fenletix_protocol_confirm_layout = 2131492972;
        public static final int fenletix_protocol_dialog_layout = 2131492973;
        public static final int fenletix_protocol_webview = 2131492974;
        public static final int fenletix_protocol_webview_content = 2131492975;

        private layout() {
        }
    }

    public static final class string {
        public static final int fenletix_permission_confirm_cancel = 2131689566;
        public static final int fenletix_permission_confirm_ok = 2131689567;
        public static final int fenletix_permission_confirm_title = 2131689568;
        public static final int fenletix_permission_confirm_txt1 = 2131689569;
        public static final int fenletix_permission_confirm_txt2 = 2131689570;
        public static final int fenletix_permission_desc = 2131689571;
        public static final int fenletix_permission_exit_tip = 2131689572;
        public static final int fenletix_permission_ok = 2131689573;
        public static final int fenletix_permission_protocol = 2131689574;
        public static final int fenletix_permission_read = 2131689575;
        public static final int fenletix_permission_tip = 2131689576;
        public static final int fenletix_permission_title = 2131689577;
        public static final int identifier_hiad_str_2 = 2131689617;
        public static final int identifier_hiad_str_3 = 2131689618;

        private string() {
        }
    }

    public static final class style {
        public static final int fenletix_common_divide = 2131755738;
        public static final int fenletix_common_title = 2131755739;
        public static final int fenletix_permission_dialog = 2131755740;

        private style() {
        }
    }

    private R() {
    }
}
