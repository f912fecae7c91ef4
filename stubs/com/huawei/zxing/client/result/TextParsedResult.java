// Stand-in for a relocated ZXing text result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class TextParsedResult extends ParsedResult {
    public TextParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.TextParsedResult core() {
        return (com.google.zxing.client.result.TextParsedResult) parsed;
    }

    public String getText() {
        return core().getText();
    }
}
