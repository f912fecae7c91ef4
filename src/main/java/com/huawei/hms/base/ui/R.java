package com.huawei.hms.base.ui;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int emui_color_gray_1 = 0x7f0601cb;

        public static final int emui_color_gray_10 = 0x7f0601cc;

        public static final int emui_color_gray_7 = 0x7f0601d3;

        private color() {
        }
    }

    public static final class id {
        public static final int enable_service_text = 0x7f0a0214;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_endisable_service = 0x7f0d002d;

        private layout() {
        }
    }

    public static final class string {
        public static final int hms_apk_not_installed_hints = 0x7f13023d;

        public static final int hms_bindfaildlg_message = 0x7f13023e;

        public static final int hms_bindfaildlg_title = 0x7f13023f;

        public static final int hms_confirm = 0x7f130245;

        public static final int hms_is_spoof = 0x7f13024e;

        public static final int hms_spoof_hints = 0x7f130251;

        private string() {
        }
    }

    public static final class style {
        public static final int Base_Translucent = 0x7f1400e6;

        private style() {
        }
    }
}
