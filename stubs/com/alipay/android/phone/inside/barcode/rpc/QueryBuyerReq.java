// Stand-in for the payment SDK's pay-result query.
package com.alipay.android.phone.inside.barcode.rpc;

public class QueryBuyerReq {
    public String dynamicId;
    public String userId;
}
