// Stand-in for the payment SDK's host-supplied keys: none are configured.
package com.alipay.android.phone.inside.commonbiz.ids;

public class OutsideConfig {
    public static String getHavanaId() {
        return "";
    }

    public static String getPushKey() {
        return "";
    }

    public static String getAppKey() {
        return "";
    }
}
