// Stand-in for the payment SDK's pay-result answer: nothing was paid.
package com.alipay.android.phone.inside.barcode.rpc;

import org.json.JSONObject;

public class QueryBuyerResWrapper {
    public JSONObject analysisQueryResult() {
        return new JSONObject();
    }
}
