// Stand-in for the payment SDK's wallet-app status codes.
package com.alipay.android.phone.inside.api.result.code;

public enum CheckAlipayStatusCode {
    SUCCESS,
    NOT_INSTALL,
    VERSION_UNMATCH;

    public static CheckAlipayStatusCode parse(String desc) {
        for (CheckAlipayStatusCode code : values()) {
            if (code.name().equals(desc)) {
                return code;
            }
        }
        return NOT_INSTALL;
    }
}
