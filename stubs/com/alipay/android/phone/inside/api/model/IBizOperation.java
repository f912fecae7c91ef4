// Stand-in for the payment SDK's operation description: its action and how to read its result
// code.
package com.alipay.android.phone.inside.api.model;

import com.alipay.android.phone.inside.api.action.ActionEnum;

public interface IBizOperation<T> {
    T parseResultCode(String resultCode, String desc);

    ActionEnum getAction();
}
