// Stand-in for the payment SDK's "handle a scanned code" request.
package com.alipay.android.phone.inside.api.model.request;

import com.alipay.android.phone.inside.api.action.ActionEnum;
import com.alipay.android.phone.inside.api.model.BaseModel;
import com.alipay.android.phone.inside.api.model.IBizOperation;
import com.alipay.android.phone.inside.api.model.scan.CodeTypeEnum;
import com.alipay.android.phone.inside.api.result.code.ScanCodeV2;

public class ScanCodeV2Model extends BaseModel<ScanCodeV2> {
    private String code;
    private CodeTypeEnum codeType;
    private boolean useInsideMode;
    private boolean routeDirectly;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CodeTypeEnum getCodeType() {
        return codeType;
    }

    public void setCodeType(CodeTypeEnum codeType) {
        this.codeType = codeType;
    }

    public void setUseInsideMode(boolean useInsideMode) {
        this.useInsideMode = useInsideMode;
    }

    public void setRouteDirectly(boolean routeDirectly) {
        this.routeDirectly = routeDirectly;
    }

    @Override
    public IBizOperation<ScanCodeV2> getOperaion() {
        return new IBizOperation<ScanCodeV2>() {
            @Override
            public ScanCodeV2 parseResultCode(String resultCode, String desc) {
                return ScanCodeV2.parse(resultCode);
            }

            @Override
            public ActionEnum getAction() {
                return ActionEnum.SCAN_CODE_V2;
            }
        };
    }
}
