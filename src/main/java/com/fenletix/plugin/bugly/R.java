package com.fenletix.plugin.bugly;

public final class R {

    public static final class color {
        public static final int tm = 2131099899;

        private color() {
        }
    }

    public static final class string {
        public static final int app_name = 2131689500;
        public static final int identifier_hiad_str_2 = 2131689617;
        public static final int identifier_hiad_str_3 = 2131689618;

        private string() {
        }
    }

    private R() {
    }
}
