// Stand-in for the payment SDK's shop pay-result query.
package com.alipay.android.phone.inside.barcode.rpc;

import java.util.Map;

public class TaoQueryBuyerReq {
    private String havanaId;
    private String dynamicId;
    private Map<String, String> extInfo;

    public void setHavanaId(String havanaId) {
        this.havanaId = havanaId;
    }

    public void setDynamicId(String dynamicId) {
        this.dynamicId = dynamicId;
    }

    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }
}
