// Stand-in for a word of the HiAI vision OCR result.
package com.huawei.hiai.vision.visionkit.text;

import android.graphics.Point;

public class TextElement {
    private String value = "";
    private Point[] cornerPoints;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Point[] getCornerPoints() {
        return cornerPoints;
    }

    public void setCornerPoints(Point[] cornerPoints) {
        this.cornerPoints = cornerPoints;
    }
}
