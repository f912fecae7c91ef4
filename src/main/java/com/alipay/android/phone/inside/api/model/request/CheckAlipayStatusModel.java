/*
 * Request model for the check-Alipay-status action. A caller sets the minimum Alipay version code,
 * and getOperaion supplies the operation that ties the request to ActionEnum.CHECK_ALIPAY_STATUS
 * and turns the reply into a CheckAlipayStatusCode.
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.CheckAlipayStatusCode;

/**
 * 是否允许跳到支付宝。
 */
public class CheckAlipayStatusModel extends BaseModel<CheckAlipayStatusCode> {

    /**
     * 请求支付宝最小版本号.
     */
    private int minVersionCode;

    /**
     * Returns zero until setMinVersionCode is called, because the int field has no initializer.
     */
    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    @Override
    public IBizOperation<CheckAlipayStatusCode> getOperaion() {
        // A fresh anonymous operation is built on every call and keeps no fields of its own; its
        // result code comes from passing desc to CheckAlipayStatusCode.parse.
        return new IBizOperation<CheckAlipayStatusCode>() {

            @Override
            public CheckAlipayStatusCode parseResultCode(String resultCode, String desc) {
                return CheckAlipayStatusCode.parse(desc);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.CHECK_ALIPAY_STATUS;
            }
        };
    }
}
