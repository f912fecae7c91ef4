// Stand-in for a relocated ZXing product result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class ProductParsedResult extends ParsedResult {
    public ProductParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.ProductParsedResult core() {
        return (com.google.zxing.client.result.ProductParsedResult) parsed;
    }

    public String getProductID() {
        return core().getProductID();
    }
}
