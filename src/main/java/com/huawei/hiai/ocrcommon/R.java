package com.huawei.hiai.ocrcommon;

/**
 * string table
 *
 */
public final class R {
    private R() {}

    /**
     * app_name
     *
     */
    public static final class string {
        /**
         * app_name
         */
        public static final int app_name = 2131951686;
        private string() {}
    }
}
