package com.fenletix.gsnetwork;

public final class R {

    private R() {
    }

    public static final class color {
        private color() {
        }

        public static final int tm = 2131099899;
    }

    public static final class string {
        private string() {
        }

        public static final int identifier_hiad_str_2 = 2131689617;
        public static final int identifier_hiad_str_3 = 2131689618;
    }
}
