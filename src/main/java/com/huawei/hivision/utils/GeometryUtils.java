/*
 * Geometry helpers over OpenCV RotatedRect text-line boxes: bounding and minimum-area rectangles
 * around Android Rects, angle statistics, scaling and flattening to five doubles per rect, a
 * vertical overlap measure between two boxes, and a vanishing-point estimate. getVanishingPoint
 * hands its work to getIntersectionPoint or getBasePoint depending on the line count. getBasePoint
 * scores pair intersections against the remaining lines using getLineAngle and getAverageAngle.
 * calcRotatedRectOverlap gates on isOverlap and then, through getOverlapPixels, picks a
 * width-dependent helper. Every method is static and keeps no state.
 */
package com.huawei.hivision.utils;

import android.graphics.Rect;

import com.huawei.hivision.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * GeometryUtils class provide geometry utils functions for calculate tracking
 * params.
 */
public class GeometryUtils {
    private static final int POS_CX = 0;
    private static final int POS_CY = 1;
    private static final int POS_WIDTH = 2;
    private static final int POS_HEIGHT = 3;
    private static final int POS_ANGLE = 4;
    private static final int ROTATE_DEGREE_90 = 90;
    private static final int MIN_AREA_RECT_ANGLE = -45;
    private static final int MAX_AREA_RECT_ANGLE = 45;
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    private static final int TEXT_LINES_MIN_LENGTH = 2;
    private static final int CUT_IN_HALF = 2;
    private static final int RECT_POINT_COUNTER = 4;
    private static final int RECT_TOP_LEFT_INDEX = 0;
    private static final int RECT_TOP_RIGHT_INDEX = 1;
    private static final int RECT_BOTTOM_LEFT_INDEX = 2;
    private static final int RECT_BOTTOM_RIGHT_INDEX = 3;

    private GeometryUtils() {

    }

    /**
     * calcRotatedRectOverlap method(function).
     *
     * @param  rect1 RotatedRect
     * @param  rect2 RotatedRect
     * @return       double
     */
    public static double calcRotatedRectOverlap(RotatedRect rect1, RotatedRect rect2) {
        double overlapVal;
        if (isOverlap(rect1, rect2)) {
            overlapVal = getOverlapPixels(rect1, rect2);
        } else {
            overlapVal = 0;
        }
        // Gaps larger than either box's height count as no overlap, and the surviving value is
        // halved. Example: rect1 centered (50,50), 100x20, angle 0 and rect2 centered (50,65),
        // 80x20, angle 0 have crossing edges. The measured gap is 5, which is under both heights
        // of 20, so 2.5 is returned.
        if (overlapVal > rect1.size.height || overlapVal > rect2.size.height) {
            overlapVal = 0;
        }
        return overlapVal / CUT_IN_HALF;
    }

    /**
     * calculateBoundingRect method(function).
     *
     * @param  rectArray Rect
     * @return           Rect
     */
    public static Rect calculateBoundingRect(Rect[] rectArray) {
        // An empty array yields a Rect with all sides 0. Otherwise the result takes the smallest
        // left and top and the largest right and bottom; for example (0,0,10,10) and (5,-2,20,8)
        // give (0,-2,20,10).
        Rect tmpRect = new Rect();
        if (rectArray.length > 0) {
            tmpRect.left = rectArray[0].left;
            tmpRect.right = rectArray[0].right;
            tmpRect.top = rectArray[0].top;
            tmpRect.bottom = rectArray[0].bottom;
            for (int i = 1; i < rectArray.length; i++) {
                tmpRect.left = tmpRect.left <= rectArray[i].left ? tmpRect.left
                    : rectArray[i].left;
                tmpRect.right = tmpRect.right > rectArray[i].right ? tmpRect.right
                    : rectArray[i].right;
                tmpRect.top = tmpRect.top <= rectArray[i].top ? tmpRect.top
                    : rectArray[i].top;
                tmpRect.bottom = tmpRect.bottom > rectArray[i].bottom ? tmpRect.bottom
                    : rectArray[i].bottom;
            }
        }
        return tmpRect;
    }

    /**
     * calculateMinRect method(function).
     *
     * @param  rectArray Rect
     * @return           RotatedRect
     */
    public static RotatedRect calculateMinRect(Rect[] rectArray) {
        // Collects all four corners of every input Rect so minAreaRect fits one rotated box around
        // all of them.
        List<Point> pointList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        for (Rect rect : rectArray) {
            pointList.add(new Point(rect.left, rect.top));
            pointList.add(new Point(rect.right, rect.top));
            pointList.add(new Point(rect.left, rect.bottom));
            pointList.add(new Point(rect.right, rect.bottom));
        }
        Point[] tempPoint = new Point[pointList.size()];
        pointList.toArray(tempPoint);
        MatOfPoint2f matOfPoint2f = new MatOfPoint2f(tempPoint);
        RotatedRect tempRect = Imgproc.minAreaRect(matOfPoint2f);
        // An angle below -45 gets 90 added and its width and height swapped, which describes the
        // same box; for example angle -80 with size 30x100 becomes angle 10 with size 100x30.
        if (tempRect.angle < MIN_AREA_RECT_ANGLE) {
            tempRect.angle += ROTATE_DEGREE_90;
            double tempWidth = tempRect.size.width;
            tempRect.size.width = tempRect.size.height;
            tempRect.size.height = tempWidth;
        }
        // Frees the native buffer behind the point matrix; the returned RotatedRect keeps only its
        // own center, size and angle fields.
        matOfPoint2f.release();
        return tempRect;
    }

    /**
     * checkValidTracking method(function).
     *
     * @param  rotatedRectArray RotatedRect
     * @return                  boolean
     */
    public static boolean checkValidTracking(RotatedRect[] rotatedRectArray) {
        if (rotatedRectArray.length == 0) {
            return false;
        }
        // Counts rects whose bounding box is below MIN_INPAINT_SIZE in both height and width. The
        // result is true when at least one rect reaches that size in either dimension, and false
        // for an empty array.
        int trackingNum = 0;
        for (RotatedRect rotatedRect : rotatedRectArray) {
            if (rotatedRect.boundingRect().height < Constants.MIN_INPAINT_SIZE
                && rotatedRect.boundingRect().width < Constants.MIN_INPAINT_SIZE) {
                trackingNum++;
            }
        }
        return trackingNum != rotatedRectArray.length;
    }

    /**
     * getAverageAngle method(function).
     *
     * @param  array RotatedRect
     * @return       double
     */
    public static double getAverageAngle(RotatedRect[] array) {
        // Plain arithmetic mean; an empty array divides 0 by 0 and returns NaN.
        double sum = 0;
        for (RotatedRect val : array) {
            sum += val.angle;
        }
        return sum / array.length;
    }

    /**
     * The baseline error sums each rect's distance from the average angle, weighted by its width.
     * A candidate intersection is scored by how far each other rect's angle differs from the
     * direction from that rect's center to the candidate, with the same width weighting.
     */
    private static Point getBasePoint(RotatedRect[] rects) {
        double averageAngle = getAverageAngle(rects);
        double bestError = 0;
        for (RotatedRect rotatedRect : rects) {
            bestError += Math.abs(averageAngle - rotatedRect.angle) * rotatedRect.size.width;
        }

        // returns the first intersection that beats the average-angle error, else the last one computed
        Point basePoint = null;
        for (int i = 0; i < rects.length; i++) {
            // Zero-area rects are skipped both as pair members and as voters.
            if (rects[i].size.area() <= 0) {
                continue;
            }
            for (int j = i + 1; j < rects.length; j++) {
                if (rects[j].size.area() <= 0) {
                    continue;
                }
                Point intersection = getIntersectionPoint(rects[i], rects[j]);
                // Assigned before the null check, so the fallback can be null when the last pair
                // tried had parallel angles.
                basePoint = intersection;
                if (intersection == null) {
                    continue;
                }
                double pointError = 0;
                for (int k = 0; k < rects.length; k++) {
                    if (k == i || k == j || rects[k].size.area() <= 0) {
                        continue;
                    }
                    double angle = getLineAngle(rects[k].center, intersection);
                    double angleDiff = Math.abs(angle - rects[k].angle);
                    pointError += angleDiff * rects[k].size.width;
                }
                // Beating the average-angle baseline accepts this candidate at once, without
                // trying later pairs.
                if (pointError < bestError) {
                    return intersection;
                }
            }
        }
        return basePoint;
    }

    /**
     * Intersects the lines through each rect's center along its angle. Each line adds the
     * projector onto its normal (sin, -cos) to a 2x2 system, and h, its determinant, equals the
     * squared sine of the angle difference, so only parallel lines give zero. The test is exact,
     * so nearly parallel angles give a distant point instead of null. Example: center (0,0) at 0
     * degrees and center (10,10) at 90 degrees give hh of about {1, 0, 1}, ifx of about {10, 0},
     * so the point is (10, 0).
     */
    private static Point getIntersectionPoint(RotatedRect tempRectA, RotatedRect tempRectB) {
        Point intersection = null;
        double[] radianA = new double[2];
        double[] radianB = new double[2];
        radianA[0] = Math.toRadians(tempRectA.angle);
        radianA[1] = Math.cos(radianA[0]);
        radianA[0] = Math.sin(radianA[0]);
        radianB[0] = Math.toRadians(tempRectB.angle);
        radianB[1] = Math.cos(radianB[0]);
        radianB[0] = Math.sin(radianB[0]);

        double aa = radianA[0] * radianA[0];
        double ab = radianA[0] * radianA[1];
        double bb = radianA[1] * radianA[1];
        double[] hh = new double[3];
        hh[0] = aa + radianB[0] * radianB[0];
        hh[1] = ab + radianB[0] * radianB[1];
        hh[2] = bb + radianB[1] * radianB[1];
        double h = hh[0] * hh[2] - hh[1] * hh[1];
        if (h == 0) {
            return intersection;
        }

        double[] ifx = new double[2];
        ifx[0] = aa * tempRectA.center.x - ab * tempRectA.center.y;
        ifx[1] = -ab * tempRectA.center.x + bb * tempRectA.center.y;
        ifx[0] += radianB[0] * radianB[0] * tempRectB.center.x - radianB[0] * radianB[1] * tempRectB.center.y;
        ifx[1] += -radianB[0] * radianB[1] * tempRectB.center.x + radianB[1] * radianB[1] * tempRectB.center.y;

        double x = (hh[2] * ifx[0] + hh[1] * ifx[1]) / h;
        double y = (hh[1] * ifx[0] + hh[0] * ifx[1]) / h;
        intersection = new Point(x, y);
        return intersection;
    }

    /**
     * getLineAngle method(function).
     *
     * @param  sp Point
     * @param  ep Point
     * @return    double
     */
    public static double getLineAngle(Point sp, Point ep) {
        // Folds the direction from sp to ep into [-45, 45] by subtracting the nearest multiple of
        // 90, so a line and its perpendicular give the same value; 100 becomes 10 and -170 becomes
        // 10.
        double angle = Math.atan2(ep.y - sp.y, ep.x - sp.x);
        angle = Math.toDegrees(angle);
        if (angle < MIN_AREA_RECT_ANGLE || angle > MAX_AREA_RECT_ANGLE) {
            angle -= Math.round(angle / ROTATE_DEGREE_90) * ROTATE_DEGREE_90;
        }
        return angle;
    }

    /**
     * getMedianAngle method(function).
     *
     * @param  array RotatedRect
     * @return       double
     */
    public static double getMedianAngle(RotatedRect[] array) {
        int size = array.length;
        double[] angle = new double[size];
        for (int i = 0; i < size; i++) {
            angle[i] = array[i].angle;
        }
        // Sorts a local copy. An even count averages the two middle values ([1,2,3,4] gives 2.5)
        // and an odd count takes the middle one ([1,3,5] gives 3). An empty array makes angle[0]
        // throw ArrayIndexOutOfBoundsException.
        Arrays.sort(angle);
        if (size > 1 && size % 2 == 0) {
            return (angle[size / 2] + angle[size / 2 - 1]) / 2;
        } else {
            return angle[size / 2];
        }
    }

    private static double getOverlapPixels(RotatedRect rect1, RotatedRect rect2) {
        Point[] pts1 = new Point[RECT_POINT_COUNTER];
        Point[] pts2 = new Point[RECT_POINT_COUNTER];
        rect1.points(pts1);
        rect2.points(pts2);
        double overlapNum = 0;
        // Both helpers measure the vertical gap between rect1's point 0-3 edge and rect2's point
        // 1-2 edge. The width comparison decides which box's edge midpoint is projected onto the
        // wider box's edge line.
        if (rect1.size.width > rect2.size.width) {
            overlapNum = getPixelsWhenTopLarger(rect1, rect2);
        } else {
            overlapNum = getPixelsWhenTopSmaller(rect1, rect2);
        }
        return overlapNum;
    }

    private static double getPixelsWhenTopLarger(RotatedRect rect1, RotatedRect rect2) {
        Point[] pts1 = new Point[RECT_POINT_COUNTER];
        Point[] pts2 = new Point[RECT_POINT_COUNTER];
        rect1.points(pts1);
        rect2.points(pts2);
        // tempk is the slope of rect1's edge from point 0 to point 3. At angle 0, OpenCV's
        // points() puts points 0 and 3 on the larger-y side and 1 and 2 on the smaller-y side.
        double tempk = (pts1[3].y - pts1[0].y) / (pts1[3].x - pts1[0].x);
        double pt2center = (pts2[2].x - pts2[1].x) / 2 + pts2[1].x;
        double yPixels = 0;
        double pt2yMount = 0;
        // Both branches give the midpoint y of rect2's point 1-2 edge.
        if (pts2[2].y > pts2[1].y) {
            pt2yMount = ((pts2[2].y - pts2[1].y) / 2 + pts2[1].y);
        } else {
            pt2yMount = ((pts2[1].y - pts2[2].y) / 2 + pts2[2].y);
        }
        // If that midpoint's x lies within rect1's edge span, yPixels is rect1's edge line
        // evaluated there; otherwise the midpoint y of rect1's edge is used. In the overlap
        // example, midpoint (50,55) lies over rect1's edge at y 60, giving 5.
        if (pt2center >= pts1[0].x && pt2center <= pts1[3].x) {
            yPixels = tempk * (pt2center - pts1[0].x) + pts1[0].y;
        } else {
            if (pts1[3].y > pts1[0].y) {
                yPixels = (pts1[3].y - pts1[0].y) / 2 + pts1[0].y;
            } else {
                yPixels = (pts1[0].y - pts1[3].y) / 2 + pts1[3].y;
            }
        }
        return Math.abs(yPixels - pt2yMount);
    }

    private static double getPixelsWhenTopSmaller(RotatedRect rect1, RotatedRect rect2) {
        Point[] pts1 = new Point[RECT_POINT_COUNTER];
        Point[] pts2 = new Point[RECT_POINT_COUNTER];
        rect1.points(pts1);
        rect2.points(pts2);
        // Applies the slope of rect2's point 0-3 edge from point 1 along the parallel point 1-2
        // edge, sampled at the x of rect1's point 0-3 edge midpoint. Outside that edge's x span,
        // it falls back to the edge's midpoint y.
        double tempk = (pts2[3].y - pts2[0].y) / (pts2[3].x - pts2[0].x);
        double pt1center = (pts1[3].x - pts1[0].x) / 2 + pts1[0].x;
        double yPixels = 0;
        double pt1yMount = 0;
        if (pts1[3].y > pts1[0].y) {
            pt1yMount = (pts1[3].y - pts1[0].y) / 2 + pts1[0].y;
        } else {
            pt1yMount = (pts1[0].y - pts1[3].y) / 2 + pts1[3].y;
        }
        if (pt1center >= pts2[1].x && pt1center <= pts2[2].x) {
            yPixels = tempk * (pt1center - pts2[1].x) + pts2[1].y;
        } else {
            if (pts2[2].y > pts2[1].y) {
                yPixels = (pts2[2].y - pts2[1].y) / 2 + pts2[1].y;
            } else {
                yPixels = (pts2[1].y - pts2[2].y) / 2 + pts2[2].y;
            }
        }
        return Math.abs(pt1yMount - yPixels);
    }

    /**
     * getVanishingPoint method(function).
     *
     * @param  textLines RotatedRect
     * @return           Point
     */
    public static Point getVanishingPoint(RotatedRect[] textLines) {
        // Fewer than two lines give null, exactly two are intersected directly (null if parallel),
        // and three or more go through getBasePoint.
        if (textLines.length < TEXT_LINES_MIN_LENGTH) {
            return null;
        }
        if (textLines.length == TEXT_LINES_MIN_LENGTH) {
            return getIntersectionPoint(textLines[0], textLines[1]);
        }

        return getBasePoint(textLines);
    }

    private static boolean isOverlap(RotatedRect rect1, RotatedRect rect2) {
        boolean flag = false;
        Point[] pts1 = new Point[RECT_POINT_COUNTER];
        Point[] pts2 = new Point[RECT_POINT_COUNTER];
        rect1.points(pts1);
        rect2.points(pts2);
        // tests every edge of rect1 against every edge of rect2 for a segment intersection
        for (int i = 0; i < RECT_POINT_COUNTER; i++) {
            for (int j = 0; j < RECT_POINT_COUNTER; j++) {
                // ta and tb are the crossing's positions along the two edges; both in [0,1] means
                // the segments meet. Parallel edges make b zero, so the ratios become infinite or
                // NaN and fail the range test. A box lying wholly inside the other crosses no edge
                // and reports false.
                double a = (pts2[j].y - pts2[(j + 1) % RECT_POINT_COUNTER].y) * (pts1[i].x - pts2[j].x)
                    + (pts2[(j + 1) % RECT_POINT_COUNTER].x - pts2[j].x) * (pts1[i].y - pts2[j].y);
                double b = (pts2[(j + 1) % RECT_POINT_COUNTER].x - pts2[j].x) * (pts1[i].y - pts1[(i + 1) % RECT_POINT_COUNTER].y)
                    - (pts1[i].x - pts1[(i + 1) % RECT_POINT_COUNTER].x) * (pts2[(j + 1) % RECT_POINT_COUNTER].y - pts2[j].y);
                double ta = a / b;
                a = (pts1[i].y - pts1[(i + 1) % RECT_POINT_COUNTER].y) * (pts1[i].x - pts2[j].x)
                    + (pts1[(i + 1) % RECT_POINT_COUNTER].x - pts1[i].x) * (pts1[i].y - pts2[j].y);
                b = (pts2[(j + 1) % RECT_POINT_COUNTER].x - pts2[j].x) * (pts1[i].y - pts1[(i + 1) % RECT_POINT_COUNTER].y)
                    - (pts1[i].x - pts1[(i + 1) % RECT_POINT_COUNTER].x) * (pts2[(j + 1) % RECT_POINT_COUNTER].y - pts2[j].y);
                double tb = a / b;
                if (ta >= 0 && ta <= 1 && tb >= 0 && tb <= 1) {
                    flag = true;
                    break;
                }
            }
            if (flag) {
                break;
            }
        }
        return flag;
    }

    /**
     * rotatedRectsToFlat method(function).
     *
     * @param  rects RotatedRect
     * @return       double
     */
    public static double[] rotatedRectsToFlat(RotatedRect[] rects) {
        // Five doubles per rect at the POS_ offsets: center x, center y, width, height, angle; two
        // rects give a length-10 array.
        double[] flatArray = new double[rects.length * 5];
        for (int i = 0, j = 0; i < rects.length; i++, j += 5) {
            flatArray[j + POS_CX] = rects[i].center.x;
            flatArray[j + POS_CY] = rects[i].center.y;
            flatArray[j + POS_WIDTH] = rects[i].size.width;
            flatArray[j + POS_HEIGHT] = rects[i].size.height;
            flatArray[j + POS_ANGLE] = rects[i].angle;
        }
        return flatArray;
    }

    /**
     * scaleAllRects method(function).
     *
     * @param  rects RotatedRect
     * @param  scale double
     * @return       RotatedRect
     */
    public static RotatedRect[] scaleAllRects(RotatedRect[] rects, double scale) {
        // Builds new rects with center and size multiplied by scale and the angle unchanged; scale
        // 0.5 turns center (100,40), size 60x20 into center (50,20), size 30x10.
        int numRects = rects.length;
        RotatedRect[] scaledRects = new RotatedRect[numRects];
        for (int i = 0; i < numRects; i++) {
            scaledRects[i] =
                new RotatedRect(
                    new Point(rects[i].center.x * scale, rects[i].center.y * scale),
                    new Size(rects[i].size.width * scale, rects[i].size.height * scale),
                    rects[i].angle);
        }
        return scaledRects;
    }

    /**
     * scaleFlattenedRects method(function).
     *
     * @param  flattenedRects double
     * @param  scale          double
     * @return                RotatedRect
     */
    public static RotatedRect[] scaleFlattenedRects(double[] flattenedRects, double scale) {
        // A length not divisible by VALS_PER_RECT throws before any rect is built. Each group is
        // read at the POS_ offsets, and only positions and sizes are scaled.
        if (flattenedRects.length % Constants.VALS_PER_RECT != 0) {
            throw new IllegalArgumentException("Flattened rect array length " + flattenedRects.length
                + " should be a multiple of " + Constants.VALS_PER_RECT);
        }
        int numRects = flattenedRects.length / Constants.VALS_PER_RECT;
        RotatedRect[] rotRects = new RotatedRect[numRects];
        for (int i = 0; i < numRects; ++i) {
            rotRects[i] =
                new RotatedRect(
                    new Point(flattenedRects[i * Constants.VALS_PER_RECT + POS_CX] * scale,
                        flattenedRects[i * Constants.VALS_PER_RECT + POS_CY] * scale),
                    new Size(flattenedRects[i * Constants.VALS_PER_RECT + POS_WIDTH] * scale,
                        flattenedRects[i * Constants.VALS_PER_RECT + POS_HEIGHT] * scale),
                    flattenedRects[i * Constants.VALS_PER_RECT + POS_ANGLE]);
        }
        return rotRects;
    }
}
