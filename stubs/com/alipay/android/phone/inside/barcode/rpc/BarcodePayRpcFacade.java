// Stand-in for the payment SDK's pay-code remote calls.
package com.alipay.android.phone.inside.barcode.rpc;

public interface BarcodePayRpcFacade {
    void payResultAck(String dynamicId);

    QueryBuyerResWrapper queryPayResult(QueryBuyerReq request);

    QueryBuyerResWrapper queryTaoPayResult(TaoQueryBuyerReq request);

    void taoPayResultAck(TaoQueryBuyerReq request);
}
