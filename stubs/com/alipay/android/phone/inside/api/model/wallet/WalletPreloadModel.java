// Stand-in for the payment SDK's "preload the wallet" request.
package com.alipay.android.phone.inside.api.model.wallet;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.result.code.WalletPreloadCode;

public class WalletPreloadModel extends BaseModel<WalletPreloadCode> {
    @Override
    public IBizOperation<WalletPreloadCode> getOperaion() {
        return new IBizOperation<WalletPreloadCode>() {
            @Override
            public WalletPreloadCode parseResultCode(String resultCode, String desc) {
                return WalletPreloadCode.parse(resultCode);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.WALLET_PRELOAD;
            }
        };
    }
}
