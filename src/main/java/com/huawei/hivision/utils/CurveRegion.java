/*
 * Holds the matching up and down point arrays of a curved region with their count, which is stored
 * as given. Arrays are cloned shallowly going in and out, so callers cannot replace stored
 * elements but do share the Point objects.
 */
package com.huawei.hivision.utils;

import org.opencv.core.Point;

public class CurveRegion {
    private Point[] downPoints = new Point[0];
    private int length;
    private Point[] upPoints = new Point[0];

    CurveRegion(Point[] up, Point[] down, int length2) {
        this.upPoints = up.clone();
        this.downPoints = down.clone();
        this.length = length2;
    }

    public Point[] getDownPoints() {
        return this.downPoints.clone();
    }

    public int getLength() {
        return this.length;
    }

    public Point[] getUpPoints() {
        return this.upPoints.clone();
    }
}
