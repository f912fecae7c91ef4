// Stand-in for a relocated ZXing result point: the ZXing core point under this name.
package com.huawei.zxing;

public class ResultPoint extends com.google.zxing.ResultPoint {
    public ResultPoint(float x, float y) {
        super(x, y);
    }
}
