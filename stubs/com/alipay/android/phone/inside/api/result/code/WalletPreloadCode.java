// Stand-in for the payment SDK's preload result codes.
package com.alipay.android.phone.inside.api.result.code;

public enum WalletPreloadCode {
    SUCCESS,
    FAILED;

    public static WalletPreloadCode parse(String desc) {
        return "SUCCESS".equals(desc) ? SUCCESS : FAILED;
    }
}
