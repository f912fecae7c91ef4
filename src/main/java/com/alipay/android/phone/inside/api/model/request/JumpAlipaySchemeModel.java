/*
 * Request model for jumping to Alipay through a scheme. A caller fills in the scheme string and a
 * minimum Alipay version code. getOperaion then binds the request to ActionEnum.JUMP_ALIPAY_SCHEME
 * and turns the reply text into a JumpAlipaySchemeCode.
 */
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.JumpAlipaySchemeCode;

/**
 * 通过 scheme 跳转支付宝.
 */
public class JumpAlipaySchemeModel extends BaseModel<JumpAlipaySchemeCode> {

    /**
     * Null until setAlipayScheme is called; the setter stores the value as given, with no check of
     * its form.
     */
    private String alipayScheme;

    /**
     * 请求支付宝最小版本号.
     */
    private int minVersionCode;

    public String getAlipayScheme() {
        return alipayScheme;
    }

    public void setAlipayScheme(String alipayScheme) {
        this.alipayScheme = alipayScheme;
    }

    /**
     * Returns zero until setMinVersionCode is called, since the field has no initializer.
     */
    public int getMinVersionCode() {
        return minVersionCode;
    }

    public void setMinVersionCode(int minVersionCode) {
        this.minVersionCode = minVersionCode;
    }

    @Override
    public IBizOperation<JumpAlipaySchemeCode> getOperaion() {
        // A new operation is created per call; parseResultCode maps desc through
        // JumpAlipaySchemeCode.parse.
        return new IBizOperation<JumpAlipaySchemeCode>() {

            @Override
            public JumpAlipaySchemeCode parseResultCode(String resultCode, String desc) {
                return JumpAlipaySchemeCode.parse(desc);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.JUMP_ALIPAY_SCHEME;
            }
        };
    }
}
