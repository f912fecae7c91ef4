// Stand-in for a relocated ZXing ISBN result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class ISBNParsedResult extends ParsedResult {
    public ISBNParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.ISBNParsedResult core() {
        return (com.google.zxing.client.result.ISBNParsedResult) parsed;
    }

    public String getISBN() {
        return core().getISBN();
    }
}
