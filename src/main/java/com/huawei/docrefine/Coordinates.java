/*
 * Holds the four corner points of a document and names the slots of the flat int array the native
 * calls use. The getters return the stored Point objects themselves, so a caller that changes one
 * changes this instance.
 */
package com.huawei.docrefine;

import android.graphics.Point;

/**
 * The four corners of a document in a picture.
 */
public class Coordinates {
    private final Point topLeft;
    private final Point topRight;
    private final Point bottomLeft;
    private final Point bottomRight;

    public Coordinates(Point topLeft, Point topRight, Point bottomLeft, Point bottomRight) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomLeft = bottomLeft;
        this.bottomRight = bottomRight;
    }

    public Point getTopLeft() {
        return topLeft;
    }

    public Point getTopRight() {
        return topRight;
    }

    public Point getBottomLeft() {
        return bottomLeft;
    }

    public Point getBottomRight() {
        return bottomRight;
    }

    /**
     * Slot of each corner value in the flattened int array of the native calls.
     */
    public enum Corner {
        /**
         * X sits at twice the corner number and Y one after it, corners in the order top-left,
         * top-right, bottom-left, bottom-right: bottom-left is corner 2, so its X is slot 4.
         */
        TOP_LEFT_X(0),
        TOP_LEFT_Y(1),
        TOP_RIGHT_X(2),
        TOP_RIGHT_Y(3),
        BOTTOM_LEFT_X(4),
        BOTTOM_LEFT_Y(5),
        BOTTOM_RIGHT_X(6),
        BOTTOM_RIGHT_Y(7);

        private final int index;

        Corner(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
