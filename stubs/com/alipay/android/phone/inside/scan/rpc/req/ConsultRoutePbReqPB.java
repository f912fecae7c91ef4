// Stand-in for the payment SDK's code-route query message.
package com.alipay.android.phone.inside.scan.rpc.req;

public class ConsultRoutePbReqPB {
    public MapStringString decodeData;
}
