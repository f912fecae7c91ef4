// Stand-in for the payment SDK's scan result codes.
package com.alipay.android.phone.inside.api.result.code;

public enum ScanCodeV2 {
    SUCCESS,
    FAILED;

    public static ScanCodeV2 parse(String desc) {
        return "SUCCESS".equals(desc) ? SUCCESS : FAILED;
    }
}
