// Stand-in for a relocated ZXing expanded product result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class ExpandedProductParsedResult extends ParsedResult {
    public ExpandedProductParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.ExpandedProductParsedResult core() {
        return (com.google.zxing.client.result.ExpandedProductParsedResult) parsed;
    }

    public String getProductID() {
        return core().getProductID();
    }
}
