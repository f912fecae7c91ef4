/*
 * Turns text-line geometry into OpenCV rotated rects and curved regions. A polygon outline of
 * Android points is split into an up edge and a down edge. Each quadrilateral slice between the
 * edges is fitted with a rotated rect, and getMergedRects joins neighbouring slices whose edge
 * angles barely change or that are too small to stand alone. For curved lines, calcCurveRegion
 * resamples a polynomial fitted through rect centres. calcCurveRegionFromTracking instead fits
 * separate polynomials to the upper and lower corners. Both wrap matching up and down point arrays
 * in a CurveRegion, and all methods are static and keep no state.
 */
package com.huawei.hivision.utils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.MatOfPoint2f;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class CommonUtils {
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    /**
     * Number of evenly spaced slices calcCurveRegion resamples a line into; the last-slice branch
     * there tests i == 9, which is this count minus one.
     */
    private static final int CURVE_AVG_SIZE = 10;
    /**
     * Fixed width of every resampled slice rect; its height is the mean input height instead.
     */
    private static final int CURVE_AVG_WIDTH = 10;
    private static final double CURVE_RIGHT_DELTA_FACTOR = 1.25;
    private static final int DEGREE_45 = 45;
    private static final int DEGREE_90 = 90;
    private static final int DOUBLE = 2;
    /**
     * Line height below which a short run of slices is merged whatever its width (see
     * getMergedRects).
     */
    private static final int LINE_HEIGHT_LOW = 30;
    /**
     * Line height below which a run keeps merging while its summed width is still less than the
     * height.
     */
    private static final int LINE_HEIGHT_MIDDLE = 60;
    /**
     * A run is short when endIndex - startIndex is below srcRectsSize / 5 by integer division, so
     * with fewer than 5 slices no run counts as short.
     */
    private static final int LOW_HEIGHT_LINE_SPILT_SIZE = 5;
    private static final double MAX_Y = 9999.0d;
    private static final double MIN_Y = -9999.0d;
    /**
     * A minAreaRect angle below this, on a rect taller than wide, makes getRotatedRect turn the
     * rect by 90 degrees.
     */
    private static final int ORIENTATION_SWAP_LIMIT_DEGREE = -20;
    private static final int RECT_POINT_INDEX_0 = 0;
    private static final int RECT_POINT_INDEX_1 = 1;
    private static final int RECT_POINT_INDEX_2 = 2;
    private static final int RECT_POINT_INDEX_3 = 3;
    private static final int RECT_POINT_SIZE = 4;
    /**
     * Degrees within which two neighbouring slices count as one direction and are merged.
     */
    private static final double SIMILAR_ANGLE = 0.5d;
    private static final String TAG = "CommonUtils";

    private CommonUtils() {
    }

    /**
     * Resamples the fitted centre curve into size rects at evenly spaced x, from the first rect's
     * centre to the last one's. Each rect is CURVE_AVG_WIDTH wide, as tall as the mean input
     * height, and tilted by the curve's slope. With startX 100, endX 190 and size 10, step is 10
     * and the centres sit at x 100, 110 … 190. List order sets the direction, so a last centre
     * left of the first gives a negative step. An empty list throws inside calcCurveFunction.
     */
    private static List<RotatedRect> calcConvertRectList(List<RotatedRect> srcRectList, int size) {
        ArTranslateLog.info(TAG, "calcConvertRectList start");
        CurveFunction function = calcCurveFunction(srcRectList);
        int srcSize = srcRectList.size();
        double heightSum = 0.0d;
        for (int i = 0; i < srcSize; i++) {
            heightSum += srcRectList.get(i).size.height;
        }
        double height = heightSum / ((double) srcSize);
        double startX = srcRectList.get(0).center.x;
        double endX = srcRectList.get(srcSize - 1).center.x;
        double step = (endX - startX) / ((double) (size - 1));
        ArTranslateLog.info(TAG, "startX: " + startX + " endX: " + endX + " height: " + height + " originLength: " + srcSize);
        List<RotatedRect> resultList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        for (int i = 0; i < size; i++) {
            RotatedRect rect = new RotatedRect();
            Size sliceSize = rect.size;
            sliceSize.width = CURVE_AVG_WIDTH;
            sliceSize.height = height;
            Point point = rect.center;
            double offset = ((double) i) * step;
            double newX = startX + offset;
            point.x = newX;
            rect.center.y = function.calculateY(newX);
            // The tilt is the arctangent of the curve's derivative at x, in degrees, so a slope of
            // 1 gives 45.
            rect.angle = Math.toDegrees(Math.atan(function.calculateK(rect.center.x)));
            resultList.add(rect);
        }
        ArTranslateLog.info(TAG, "calcConvertRectList end");
        return resultList;
    }

    /**
     * Fits y(x) through rect centres: a line for two rects, a quadratic for three or more. A
     * single rect is first turned so its long side is the width. The line then runs through the
     * midpoints of its two short sides, that is, along its long axis. An empty list throws on
     * rects.get(0).
     */
    public static CurveFunction calcCurveFunction(List<RotatedRect> rects) {
        CurveFunction function = new CurveFunction();
        int rectSize = rects.size();
        double[] xValueArray = new double[rectSize];
        double[] yValueArray = new double[rectSize];
        if (rectSize > 1) {
            for (int i = 0; i < rectSize; i++) {
                xValueArray[i] = rects.get(i).center.x;
                yValueArray[i] = rects.get(i).center.y;
            }
            if (rectSize == 2) {
                function.generateFunction(xValueArray, yValueArray, 1);
            } else {
                function.generateFunction(xValueArray, yValueArray, 2);
            }
        } else {
            RotatedRect rect = getReDirectionRect(rects.get(0));
            Point[] points = new Point[RECT_POINT_SIZE];
            rect.points(points);
            double side01Length = getDistance(points[0], points[1]);
            double side12Length = getDistance(points[1], points[2]);
            double[] lineXValues = new double[2];
            double[] lineYValues = new double[2];
            // If side 0-1 is closer to the width, the short sides are 0-3 and 1-2; otherwise they
            // are 0-1 and 2-3. Their midpoints define the axis.
            if (Math.abs(side01Length - rect.size.width) < Math.abs(side12Length - rect.size.width)) {
                Point firstCenter = getCenter(points[0], points[3]);
                Point secondCenter = getCenter(points[1], points[2]);
                lineXValues[0] = firstCenter.x;
                lineYValues[0] = firstCenter.y;
                lineXValues[1] = secondCenter.x;
                lineYValues[1] = secondCenter.y;
            } else {
                Point firstCenter = getCenter(points[0], points[1]);
                Point secondCenter = getCenter(points[2], points[3]);
                lineXValues[0] = firstCenter.x;
                lineYValues[0] = firstCenter.y;
                lineXValues[1] = secondCenter.x;
                lineYValues[1] = secondCenter.y;
            }
            function.generateFunction(lineXValues, lineYValues, 1);
        }
        return function;
    }

    /**
     * Builds CURVE_AVG_SIZE up and down points from the resampled slices. Each slice's corners are
     * sorted by y, so the two smaller-y corners form its up pair and the rest its down pair. The
     * first slice keeps its left corners and the last slice its right corners, so the region
     * reaches the line's ends. Inner slices use the midpoint of each pair.
     */
    public static CurveRegion calcCurveRegion(List<RotatedRect> rects) {
        List<RotatedRect> calcRects = calcConvertRectList(rects, CURVE_AVG_SIZE);
        Point[] upPoints = new Point[CURVE_AVG_SIZE];
        Point[] downPoints = new Point[CURVE_AVG_SIZE];
        for (int i = 0; i < CURVE_AVG_SIZE; i++) {
            Point[] points = new Point[RECT_POINT_SIZE];
            calcRects.get(i).points(points);
            Arrays.sort(points, new Comparator<Point>() {
                @Override
                public int compare(Point first, Point second) {
                    return Double.compare(first.y, second.y);
                }
            });
            if (i == 0) {
                upPoints[i] = points[0].x < points[1].x ? points[0] : points[1];
                downPoints[i] = points[2].x < points[3].x ? points[2] : points[3];
            } else if (i == 9) {
                upPoints[i] = points[0].x > points[1].x ? points[0] : points[1];
                downPoints[i] = points[2].x > points[3].x ? points[2] : points[3];
            } else {
                upPoints[i] = getCenter(points[0], points[1]);
                downPoints[i] = getCenter(points[2], points[3]);
            }
        }
        return new CurveRegion(upPoints, downPoints, CURVE_AVG_SIZE);
    }

    /**
     * Builds rects.size() + 1 up and down points. One rect gives its own corners, split by x into
     * left and right pairs and then by y into up and down. Several rects give two samples per edge
     * each, from the left and right corner pairs. A quadratic is fitted to the up samples and
     * another to the down samples, and each is sampled at size + 1 evenly spaced x. With 3 rects
     * there are 6 samples per edge and 4 points, a third of the span apart. An empty list throws
     * on upXValues[0].
     */
    static CurveRegion calcCurveRegionFromTracking(List<RotatedRect> rects) {
        int size = rects.size();
        int pointCount = size + 1;
        Point[] upPoints = new Point[pointCount];
        Point[] downPoints = new Point[pointCount];
        if (size == 1) {
            Point[] points = new Point[RECT_POINT_SIZE];
            rects.get(0).points(points);
            Arrays.sort(points, new Comparator<Point>() {
                @Override
                public int compare(Point first, Point second) {
                    return Double.compare(first.x, second.x);
                }
            });
            // On a tie in y, points[1] goes up and points[0] goes down, so the two corners never
            // land on the same edge.
            upPoints[0] = points[0].y < points[1].y ? points[0] : points[1];
            upPoints[1] = points[2].y < points[3].y ? points[2] : points[3];
            downPoints[0] = points[0].y >= points[1].y ? points[0] : points[1];
            downPoints[1] = points[2].y >= points[3].y ? points[2] : points[3];
        } else {
            int arraySize = size * 2;
            double[] upXValues = new double[arraySize];
            double[] upYValues = new double[arraySize];
            double[] downXValues = new double[arraySize];
            double[] downYValues = new double[arraySize];
            int index = 0;
            for (int i = 0; i < size; i++) {
                Point[] points = new Point[RECT_POINT_SIZE];
                rects.get(i).points(points);
                Arrays.sort(points, new Comparator<Point>() {
                    @Override
                    public int compare(Point first, Point second) {
                        return Double.compare(first.x, second.x);
                    }
                });
                upXValues[index] = points[0].y < points[1].y ? points[0].x : points[1].x;
                upYValues[index] = Math.min(points[0].y, points[1].y);
                downXValues[index] = (points[0].y >= points[1].y ? points[0] : points[1]).x;
                downYValues[index] = Math.max(points[0].y, points[1].y);
                int nextIndex = index + 1;
                upXValues[nextIndex] = points[2].y < points[3].y ? points[2].x : points[3].x;
                upYValues[nextIndex] = Math.min(points[2].y, points[3].y);
                downXValues[nextIndex] = (points[2].y >= points[3].y ? points[2] : points[3]).x;
                downYValues[nextIndex] = Math.max(points[2].y, points[3].y);
                index = nextIndex + 1;
            }
            CurveFunction upFunction = new CurveFunction();
            upFunction.generateFunction(upXValues, upYValues, 2);
            CurveFunction downFunction = new CurveFunction();
            downFunction.generateFunction(downXValues, downYValues, 2);
            // Each span runs from the first rect's left sample to the last rect's right sample, so
            // list order sets it; up and down use their own spans.
            double startX = upXValues[0];
            double width = (upXValues[arraySize - 1] - startX) / ((double) size);
            double downStartX = downXValues[0];
            double downWidth = (downXValues[arraySize - 1] - downStartX) / ((double) size);
            for (int i = 0; i < pointCount; i++) {
                double newUpX = startX + (((double) i) * width);
                upPoints[i] = new Point(newUpX, upFunction.calculateY(newUpX));
                double newDownX = downStartX + (((double) i) * downWidth);
                downPoints[i] = new Point(newDownX, downFunction.calculateY(newDownX));
            }
        }
        return new CurveRegion(upPoints, downPoints, pointCount);
    }

    /**
     * Null or empty input gives an empty array; otherwise integer coordinates are copied into new
     * double points one by one.
     */
    public static Point[] convertPointsToCvPoints(android.graphics.Point[] srcPoints) {
        if (srcPoints == null || srcPoints.length == 0) {
            return new Point[0];
        }
        Point[] resultPoints = new Point[srcPoints.length];
        for (int i = 0; i < resultPoints.length; i++) {
            resultPoints[i] = new Point((double) srcPoints[i].x, (double) srcPoints[i].y);
        }
        return resultPoints;
    }

    /**
     * Direction from a to b in degrees via atan2, between -180 and 180; a at (0,0) and b at (1,1)
     * gives 45.
     */
    public static double getAngle(Point a, Point b) {
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    public static Point getCenter(Point a, Point b) {
        return new Point((a.x + b.x) / 2.0d, (a.y + b.y) / 2.0d);
    }

    public static double getDistance(Point a, Point b) {
        return Math.sqrt(((a.x - b.x) * (a.x - b.x)) + ((a.y - b.y) * (a.y - b.y)));
    }

    /**
     * Fits one minimum-area rect around every corner of every listed rect with redirection off, so
     * only the tall-rect swap in getRotatedRect can turn it.
     */
    public static RotatedRect getMergedRect(List<RotatedRect> lineRectList) {
        Point[] mergePoints = new Point[(lineRectList.size() * RECT_POINT_SIZE)];
        int lineRectSize = lineRectList.size();
        for (int i = 0; i < lineRectSize; i++) {
            Point[] rectPoints = new Point[RECT_POINT_SIZE];
            lineRectList.get(i).points(rectPoints);
            mergePoints[(i * RECT_POINT_SIZE) + 0] = rectPoints[0];
            mergePoints[(i * RECT_POINT_SIZE) + 1] = rectPoints[1];
            mergePoints[(i * RECT_POINT_SIZE) + 2] = rectPoints[2];
            mergePoints[(i * RECT_POINT_SIZE) + 3] = rectPoints[3];
        }
        return getRotatedRect(mergePoints, false, 0.0d);
    }

    /**
     * Grows a run of slices from startIndex until a break point, then emits one rect spanning it.
     * Row 0 of upDownPoints holds up points and row 1 down points, each at least srcRects.length +
     * 1 long; fewer than two rows gives an empty list. A run keeps growing when the next slice
     * turns by under SIMILAR_ANGLE. It also grows when the line is under LINE_HEIGHT_LOW and the
     * run is short, or under LINE_HEIGHT_MIDDLE with the run's width still below the height. The
     * last slice always closes the run, so every slice lands in exactly one rect.
     */
    private static List<RotatedRect> getMergedRects(Point[][] upDownPoints, RotatedRect[] srcRects, double height) {
        List<RotatedRect> mergeRectList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        if (upDownPoints == null || upDownPoints.length <= 1) {
            return mergeRectList;
        }
        Point[] upPoints = upDownPoints[0];
        Point[] downPoints = upDownPoints[1];
        int srcRectsSize = srcRects.length;
        int startIndex = 0;
        for (int endIndex = 0; endIndex < srcRectsSize; endIndex++) {
            ArTranslateLog.info(TAG, "merge from:" + startIndex + " to " + endIndex);
            double widthSum = 0.0d;
            for (int i = startIndex; i <= endIndex; i++) {
                // A slice's width is the mean of its top and bottom edge lengths, summed over the
                // whole run so far.
                widthSum += (getDistance(upPoints[i], upPoints[i + 1]) + getDistance(downPoints[i], downPoints[i + 1])) / 2.0d;
            }
            // A merged segment keeps startIndex and is emitted together with the following ones
            if (endIndex < srcRectsSize - 1) {
                // Compares the mean edge angle of slice endIndex with that of slice endIndex + 1,
                // which reads point endIndex + 2; the guard above keeps that index in range.
                double currentAngle = (getAngle(upPoints[endIndex], upPoints[endIndex + 1]) + getAngle(downPoints[endIndex], downPoints[endIndex + 1])) / 2.0d;
                if (Math.abs(currentAngle - ((getAngle(upPoints[endIndex + 1], upPoints[endIndex + 2]) + getAngle(downPoints[endIndex + 1], downPoints[endIndex + 2])) / 2.0d)) < SIMILAR_ANGLE) {
                    ArTranslateLog.info(TAG, "angle too similar, merge");
                    continue;
                } else {
                    boolean isLowHeightLine = false;
                    if (endIndex - startIndex < srcRectsSize / LOW_HEIGHT_LINE_SPILT_SIZE) {
                        isLowHeightLine = true;
                    }
                    if (height < LINE_HEIGHT_LOW && isLowHeightLine) {
                        ArTranslateLog.info(TAG, "height too small, merge");
                        continue;
                    } else {
                        if (height < LINE_HEIGHT_MIDDLE && widthSum < height) {
                            ArTranslateLog.info(TAG, "width too small, merge");
                            continue;
                        }
                    }
                }
            }
            // Corners go in as up start, up end, down end, down start, the order
            // pointsToRotatedRect reads.
            mergeRectList.add(pointsToRotatedRect(height, new Point[]{upPoints[startIndex], upPoints[endIndex + 1], downPoints[endIndex + 1], downPoints[startIndex]}));
            startIndex = endIndex + 1;
        }
        return mergeRectList;
    }

    /**
     * Returns a copy and leaves rect untouched. When a rect taller than wide is tilted past ±45
     * degrees, the copy gets the long side as width and its angle moves 90 degrees toward zero.
     * Angle -80, width 20, height 100 becomes angle 10, width 100, height 20. Otherwise the copy
     * is unchanged.
     */
    public static RotatedRect getReDirectionRect(RotatedRect rect) {
        RotatedRect rectNew = rect.clone();
        double angle = rect.angle;
        if ((angle < -DEGREE_45 || angle > DEGREE_45) && rect.size.height > rect.size.width) {
            rectNew.size.width = rect.size.height;
            rectNew.size.height = rect.size.width;
            if (angle < -DEGREE_45) {
                rectNew.angle = angle + DEGREE_90;
            } else if (angle > DEGREE_45) {
                rectNew.angle = angle - DEGREE_90;
            }
        }
        return rectNew;
    }

    /**
     * Fits the minimum-area rect around points and orients it as a text slice. With redirection
     * on, the rect turns by 90 degrees unless its height is already closer to the target height
     * than its width is; the height is then forced to the target. For target 40 and a fit of width
     * 42, height 100, angle -5, it becomes width 100, height 40, angle 85. With redirection off,
     * only a fit below -20 degrees that is taller than wide is turned.
     */
    public static RotatedRect getRotatedRect(Point[] points, boolean isRedirectEnabled, double height) {
        RotatedRect rect = Imgproc.minAreaRect(new MatOfPoint2f(points));
        ArTranslateLog.debug(TAG, "RotatedRect origin: " + rect.angle + " " + rect.size);
        boolean isLineHeightMatch = false;
        if (isRedirectEnabled && Math.abs(rect.size.height - height) < Math.abs(rect.size.width - height)) {
            isLineHeightMatch = true;
        }
        ArTranslateLog.info(TAG, "isLineHeightMatch: " + isLineHeightMatch);
        boolean isWidthSmall = rect.size.width < rect.size.height;
        Size rectSize = rect.size;
        // The width is saved first because the swap below overwrites it.
        double tmp = rectSize.width;
        boolean isNeedSwap = rect.angle < ORIENTATION_SWAP_LIMIT_DEGREE && isWidthSmall && !isLineHeightMatch;
        if (isNeedSwap || (isRedirectEnabled && !isLineHeightMatch)) {
            rect.angle += DEGREE_90;
            rectSize.width = rectSize.height;
            rectSize.height = tmp;
        }
        if (isRedirectEnabled) {
            rect.size.height = height;
        }
        ArTranslateLog.info(TAG, "RotatedRect convert: " + rect.angle + " size: " + rect.size);
        return rect;
    }

    /**
     * Expects four points ordered up start, up end, down end, down start. Width and angle are
     * means over the top and bottom edges, and the centre is the midpoint of the two edge
     * midpoints. The height is taken as given, not measured. Null or any other length gives a
     * default rect.
     */
    private static RotatedRect pointsToRotatedRect(double height, Point[] upDownPoints) {
        RotatedRect rect = new RotatedRect();
        if (upDownPoints == null || upDownPoints.length != RECT_POINT_SIZE) {
            return rect;
        }
        rect.size.width = (getDistance(upDownPoints[0], upDownPoints[1]) + getDistance(upDownPoints[3], upDownPoints[2])) / 2.0d;
        rect.size.height = height;
        rect.angle = (getAngle(upDownPoints[0], upDownPoints[1]) + getAngle(upDownPoints[3], upDownPoints[2])) / 2.0d;
        rect.center = getCenter(getCenter(upDownPoints[0], upDownPoints[1]), getCenter(upDownPoints[3], upDownPoints[2]));
        return rect;
    }

    /**
     * Splits an outline into edges: the first half is the up edge, and the second half read
     * backwards is the down edge, so point i pairs with point length - 1 - i. Eight points give up
     * p0..p3 and down p7..p4, three slices, and a line height equal to the mean of the four pair
     * distances. With an odd count, integer division leaves the middle point out. Each slice is
     * fitted with redirection to that height, then the slices are merged.
     */
    public static List<RotatedRect> getRotatedRect(android.graphics.Point[] srcPoints) {
        Point[] cvPoints = convertPointsToCvPoints(srcPoints);
        int totalLength = srcPoints.length;
        int pointSize = totalLength / 2;
        Point[] upPoints = new Point[pointSize];
        Point[] downPoints = new Point[pointSize];
        double heightSum = 0.0d;
        for (int i = 0; i < pointSize; i++) {
            upPoints[i] = new Point(cvPoints[i].x, cvPoints[i].y);
            downPoints[i] = new Point(cvPoints[(totalLength - 1) - i].x, cvPoints[(totalLength - 1) - i].y);
            heightSum += getDistance(upPoints[i], downPoints[i]);
        }
        int rectSize = upPoints.length - 1;
        ArTranslateLog.info(TAG, "points length: " + totalLength);
        ArTranslateLog.info(TAG, "rotatedRectSize: " + rectSize);
        RotatedRect[] rotatedRects = new RotatedRect[rectSize];
        double lineHeight = heightSum / ((double) (rectSize + 1));
        ArTranslateLog.info(TAG, "lineHeight: " + lineHeight);
        for (int j = 0; j < rectSize; j++) {
            rotatedRects[j] = getRotatedRect(new Point[]{upPoints[j], upPoints[j + 1], downPoints[j + 1], downPoints[j]}, true, lineHeight);
        }
        Point[][] upDownPoints = (Point[][]) Array.newInstance(Point.class, 2, pointSize);
        upDownPoints[0] = upPoints;
        upDownPoints[1] = downPoints;
        return getMergedRects(upDownPoints, rotatedRects, lineHeight);
    }
}
