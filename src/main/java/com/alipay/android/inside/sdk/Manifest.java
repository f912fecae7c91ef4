package com.alipay.android.inside.sdk;

/**
 * Permission names declared for the Huawei scanner.
 */
public final class Manifest {

    /**
     * Plain permission name constants; nothing here requests or checks them.
     */
    public static final class permission {

        public static final String SCAN_IMAGE = "com.huawei.scanner.permission.SCAN_IMAGE";

        public static final String PRIVATE = "com.huawei.scanner.permission.broadcast.PRIVATE";
    }
}
