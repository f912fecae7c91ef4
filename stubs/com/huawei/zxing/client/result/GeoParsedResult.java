// Stand-in for a relocated ZXing geo result: reads the ZXing core result.
package com.huawei.zxing.client.result;

public final class GeoParsedResult extends ParsedResult {
    public GeoParsedResult(com.google.zxing.client.result.ParsedResult parsed) {
        super(parsed);
    }

    private com.google.zxing.client.result.GeoParsedResult core() {
        return (com.google.zxing.client.result.GeoParsedResult) parsed;
    }

    public double getLongitude() {
        return core().getLongitude();
    }

    public double getLatitude() {
        return core().getLatitude();
    }
}
