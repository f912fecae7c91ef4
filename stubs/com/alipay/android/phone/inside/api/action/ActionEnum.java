// Stand-in for the payment SDK's list of actions.
package com.alipay.android.phone.inside.api.action;

public enum ActionEnum {
    CHECK_ALIPAY_STATUS,
    JUMP_ALIPAY_SCHEME,
    SCAN_CODE_V2,
    WALLET_PRELOAD
}
