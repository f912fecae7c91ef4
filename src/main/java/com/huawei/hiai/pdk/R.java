package com.huawei.hiai.pdk;

public final class R {
    private R() {
    }

    public static final class string {
        public static final int app_name = 2131951686;

        private string() {
        }
    }
}
