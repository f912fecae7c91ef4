// Stand-in for a relocated ZXing SMS result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class SMSParsedResult extends ParsedResult {
    public SMSParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.SMSParsedResult core() {
        return (com.google.zxing.client.result.SMSParsedResult) parsed;
    }

    public String[] getNumbers() {
        return core().getNumbers();
    }

    public String getBody() {
        return core().getBody();
    }
}
