// Stand-in for the payment SDK's code-route answer message.
package com.alipay.android.phone.inside.scan.rpc.res;

import com.alipay.android.phone.inside.scan.rpc.req.MapStringString;

public class ConsultRoutePbResPB {
    public Boolean success;
    public MapStringString supportParams;
}
