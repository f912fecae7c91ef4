// Stand-in for a relocated ZXing parsed result: wraps a ZXing core parsed result.
package com.huawei.zxing.client.result;

import com.google.zxing.client.result.ParsedResultType;

public class ParsedResult {
    protected final com.google.zxing.client.result.ParsedResult parsed;

    public ParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        this.parsed = parsed;
    }

    public ParsedResultType getType() {
        return parsed.getType();
    }

    public String getDisplayResult() {
        return parsed.getDisplayResult();
    }
}
