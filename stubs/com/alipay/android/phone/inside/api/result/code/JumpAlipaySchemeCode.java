// Stand-in for the payment SDK's scheme-jump result codes.
package com.alipay.android.phone.inside.api.result.code;

public enum JumpAlipaySchemeCode {
    SUCCESS,
    FAILED;

    public static JumpAlipaySchemeCode parse(String desc) {
        return "SUCCESS".equals(desc) ? SUCCESS : FAILED;
    }
}
