// Stand-in for the payment SDK's authorisation result codes.
package com.alipay.android.phone.inside.api.result.code;

public enum AuthCode {
    SUCCESS,
    CANCEL,
    PARAMS_ILLEGAL
}
