package com.huawei.hiai.tts;

public final class R {
    private R() {

    }

    public static final class string {
        public static final int app_name = 0x7f130046;

        private string() {

        }
    }
}
