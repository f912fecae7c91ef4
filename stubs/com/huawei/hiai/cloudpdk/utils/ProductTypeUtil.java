// Stand-in for the cloud PDK's product check: a phone, not a TV.
package com.huawei.hiai.cloudpdk.utils;

public final class ProductTypeUtil {
    private ProductTypeUtil() {
    }

    public static boolean isHomeVision() {
        return false;
    }
}
