package com.huawei.docrefine;

import android.graphics.Point;

/**
 * Document corners given clockwise from the top-left.
 */
public class Quadrangle extends Coordinates {
    public Quadrangle(Point topLeft, Point topRight, Point bottomRight, Point bottomLeft) {
        super(topLeft, topRight, bottomLeft, bottomRight);
    }
}
