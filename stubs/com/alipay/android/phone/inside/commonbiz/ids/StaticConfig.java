// Stand-in for the payment SDK's static configuration.
package com.alipay.android.phone.inside.commonbiz.ids;

public class StaticConfig {
    public static boolean isBarcodeDegrade() {
        return false;
    }

    public static boolean isUserTokenMode() {
        return false;
    }

    public static String getSdkHost() {
        return "";
    }
}
