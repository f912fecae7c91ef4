// Stand-in for a relocated ZXing result: wraps a ZXing core result.
package com.huawei.zxing;

import com.google.zxing.BarcodeFormat;

public final class Result {
    private final com.google.zxing.Result result;

    public Result(com.google.zxing.Result result) {
        this.result = result;
    }

    public com.google.zxing.Result unwrap() {
        return result;
    }

    public String getText() {
        return result.getText();
    }

    public BarcodeFormat getBarcodeFormat() {
        return result.getBarcodeFormat();
    }

    public ResultPoint[] getResultPoints() {
        com.google.zxing.ResultPoint[] points = result.getResultPoints();
        if (points == null) {
            return null;
        }
        ResultPoint[] copy = new ResultPoint[points.length];
        for (int i = 0; i < points.length; i++) {
            copy[i] = new ResultPoint(points[i].getX(), points[i].getY());
        }
        return copy;
    }
}
