package com.huawei.hiai.livetext;

/**
 *Resource file
 *
 */
public final class R {
    private R() {

    }

    /**
     * strings in app
     *
     */
    public static final class string {

        /**
         * The application name
         */
        public static final int app_name = 0x7f130046;

        private string() {
        }
    }
}
