// Stand-in for the payment SDK's running state: no signed-in user.
package com.alipay.android.phone.inside.commonbiz.ids;

public class RunningConfig {
    public static String getUserId() {
        return "";
    }

    public static String getTid() {
        return "";
    }

    public static String getAccountId() {
        return "";
    }
}
