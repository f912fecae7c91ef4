// Stand-in for a relocated ZXing tel result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class TelParsedResult extends ParsedResult {
    public TelParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.TelParsedResult core() {
        return (com.google.zxing.client.result.TelParsedResult) parsed;
    }

    public String getTelURI() {
        return core().getTelURI();
    }
}
