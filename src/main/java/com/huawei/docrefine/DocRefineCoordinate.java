package com.huawei.docrefine;

import android.graphics.Point;

/**
 * Document corners in the order top-left, top-right, bottom-left, bottom-right.
 */
public class DocRefineCoordinate extends Coordinates {
    public DocRefineCoordinate(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        super(topLeft, topRight, bottomLeft, bottomRight);
    }
}
