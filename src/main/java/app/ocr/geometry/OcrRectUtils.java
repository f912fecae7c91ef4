/*
 * Static geometry and text helpers over OCR results. Ray-cast point-in-polygon tests locate the
 * line or entity under a point, and segment intersection tests a selection segment against a
 * line's four-corner box. Other helpers cut a result down to a line range, make copies with fresh
 * point objects, and join line or word text. Text joining everywhere goes through needsSpace,
 * which adds a space only after an ASCII letter or digit and not before a leading "-" or "/".
 */
package app.ocr.geometry;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import com.huawei.base.log.Logger;
import com.huawei.base.util.StringUtils;
import com.huawei.common.bean.ocr.OcrTextResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/**
 * OCR相关几何算法工具类
 */
public class OcrRectUtils {
    private static final String TAG = "RectUtils";

    /**
     * Slack added on both sides in inRange, so an intersection computed in float arithmetic that
     * lands just outside a segment's extent still counts as inside it.
     */
    private static final double EPSILON = 0.01;

    /**
     * 判断点是否在不规则多边形内 射线法：从该点A引一条射线，这条射线必须水平，计算射线与多边形的交点数目，
     * 若为奇数，则点在多边形内，否则在多边形外
     *
     * @param point 表示一个点(x,y)
     * @param polygon 表示多边形的顶点坐标，至少三个点
     * @return boolean
     */
    public static boolean isPointInPolygon(Point point, List<Point> polygon) {
        // Fewer than three vertices cannot enclose an area, so such input is treated as outside.
        if (point == null || polygon == null || polygon.size() < 3) {
            return false;
        }

        int crossingCount = countCrossings(point, polygon);

        // 如果交点数目为偶数，则点在多边形外
        return crossingCount % 2 != 0;
    }

    /**
     * 查找子字符串在字符串中所有出现的位置
     *
     * @param str 源字符串
     * @param subStr 子字符串
     * @return 位置坐标列表
     */
    private static List<Integer> indexesOf(String str, String subStr) {
        List<Integer> indexes = new ArrayList<>();
        if (StringUtils.isEmpty(str) || StringUtils.isEmpty(subStr)) {
            return indexes;
        }

        int index = str.indexOf(subStr);
        while (index != -1) {
            indexes.add(index);
            // The search resumes after the end of the previous match, so matches never overlap:
            // "aaa" searched for "aa" gives only [0].
            index = str.indexOf(subStr, index + subStr.length());
        }

        return indexes;
    }

    /**
     * 将矩形转换为多边形点
     *
     * @param rect 矩形
     * @return 多边形点列表
     */
    public static List<Point> rectToPoints(Rect rect) {
        // An empty rect has zero or negative width or height; the empty list it yields is treated
        // as outside by isPointInPolygon.
        if (rect == null || rect.isEmpty()) {
            return new ArrayList<>();
        }

        // Corners run top-left, top-right, bottom-right, bottom-left, the same vertex order that
        // filterLinesByRange and intersectsRectangle rely on; Arrays.asList returns a fixed-size
        // list.
        return Arrays.asList(
                new Point(rect.left, rect.top),
                new Point(rect.right, rect.top),
                new Point(rect.right, rect.bottom),
                new Point(rect.left, rect.bottom));
    }

    /**
     * 将数值限制在[lowerLimit, upperLimit]范围内
     *
     * @param value     数值
     * @param lowerLimit 下限
     * @param upperLimit 上限
     * @return 根据上下限，得到的有效值
     */
    private static int clamp(int value, int lowerLimit, int upperLimit) {
        // If lowerLimit exceeds upperLimit, upperLimit wins.
        return Math.min(Math.max(lowerLimit, value), upperLimit);
    }

    /**
     * 把查询结果的坐标及文本中不在范围内的行剪掉
     *
     * @param startQueryIndex   查询到的起始行索引
     * @param endQueryIndex     查询到的结尾行索引
     * @param ocrTextResult     ocr结果
     */
    public static void filterLinesByRange(int startQueryIndex, int endQueryIndex,
                                          OcrTextResult ocrTextResult) {
        if (ocrTextResult == null) {
            return;
        }

        // Lines outside the inclusive range are collapsed in place rather than removed, so the
        // indexes of the kept lines do not shift; each line must have at least four points.
        int lineNumber = ocrTextResult.getLines().size();
        for (int i = 0; i < lineNumber; i++) {
            if (i < startQueryIndex || i > endQueryIndex) {
                OcrTextResult.LineInfo queryLineInfo = ocrTextResult.getLines().get(i);
                List<Point> queryPoints = queryLineInfo.getPoints();
                // 1 0对应右上左上，2 3对应右下左下，将行宽压缩为0
                copyPointTo(queryPoints.get(1), queryPoints.get(0));
                // Overwrites the left points with the right ones, so both top corners and both
                // bottom corners coincide and the mutated input line has zero width.
                copyPointTo(queryPoints.get(2), queryPoints.get(3));
                queryLineInfo.setText("");
            }

            // Only the start line gets prefix id "0", and only when startQueryIndex is a valid
            // line index.
            if (i == startQueryIndex) {
                ocrTextResult.getLines().get(i).setPrefixId("0");
            }
        }
    }

    private static int countCrossings(Point point, List<Point> polygon) {
        int polygonSize = polygon.size();
        int crossingCount = 0;

        // 射线法检测交点
        for (int i = 0; i < polygonSize; i++) {
            double prevX;
            double prevY;
            double nextX;
            double nextY;

            // The last vertex is paired with the first to close the polygon.
            if (i == polygonSize - 1) {
                prevX = polygon.get(i).x;
                prevY = polygon.get(i).y;
                nextX = polygon.get(0).x;
                nextY = polygon.get(0).y;
            } else {
                prevX = polygon.get(i).x;
                prevY = polygon.get(i).y;
                nextX = polygon.get(i + 1).x;
                nextY = polygon.get(i + 1).y;
            }

            // 检查射线与多边形边的交点
            if ((prevY > point.y) != (nextY > point.y)) {
                double hardCode = 0d;
                if (Math.abs(prevY - nextY) > hardCode) {
                    // Linear interpolation of the x where the edge meets y = point.y; only
                    // crossings strictly left of the point are counted.
                    double crossX = prevX - (prevX - nextX) * (prevY - point.y) / (prevY - nextY);
                    if (Double.compare(crossX, point.x) < 0) {
                        crossingCount++;
                    }
                }
            }
        }

        return crossingCount;
    }

    /**
     * 拷贝点
     *
     * @param in 需要拷贝的点
     * @return 拷贝结果
     */
    public static Point copyPoint(Point in) {
        if (in == null) {
            // A null input yields (0,0) rather than null.
            return new Point();
        }
        return new Point(in.x, in.y);
    }

    /**
     * 点拷贝操作
     *
     * @param in 需要拷贝的点
     * @param out 得到拷贝后的点
     */
    public static void copyPointTo(Point in, Point out) {
        if (in == null || out == null) {
            return;
        }
        out.x = in.x;
        out.y = in.y;
    }

    /**
     * 将文本分组中的单词用空格拼接
     *
     * @param preString 拼接字段的前段
     * @param midString 需要拼接的中段
     * @param postString 拼接的后段
     * @return 用空格拼接后的文本分组
     */
    public static StringBuilder joinWithSpaces(String preString, String midString,
                                               String postString) {
        StringBuilder builder = new StringBuilder();
        builder.append(preString);
        // needsSpace returns false for null or empty text, so no space is placed next to a missing
        // part.
        if (needsSpace(preString, midString)) {
            builder.append(" ");
        }
        builder.append(midString);
        if (needsSpace(midString, postString)) {
            builder.append(" ");
        }
        // With an empty middle, both earlier checks see an empty string and add nothing, so pre
        // and post are compared directly: ("abc", "", "def") gives "abc def".
        if (TextUtils.isEmpty(midString) && needsSpace(preString, postString)) {
            builder.append(" ");
        }
        builder.append(postString);
        return builder;
    }

    /**
     * 计算点集合的质心点
     *
     * @param points 点集合
     * @return 点集合的质心点
     */
    public static Point centroid(List<Point> points) {
        if (points == null || points.size() == 0) {
            return new Point(0, 0);
        }

        // Sums are int and the division truncates toward zero: (0,0),(3,0),(0,2) gives (1,0); very
        // large or very many coordinates can overflow the sums.
        int sumX = 0;
        int sumY = 0;
        int pointsSize = points.size();

        for (Point point : points) {
            sumX += point.x;
            sumY += point.y;
        }

        return new Point(sumX / pointsSize, sumY / pointsSize);
    }

    /**
     * Find the text block nearest the center of all recognised text: the lines sharing the group
     * id of the line whose center lies closest to the center of the bounds of every line.
     *
     * @param result ocr结果
     * @return the lines of that block in their order, or Optional.empty() when there is no line
     */
    public static Optional<OcrTextResult> findCenterLine(OcrTextResult result) {
        if (result == null || result.getLines().isEmpty()) {
            return Optional.empty();
        }
        // The box is grown to cover every point of every line, and its center is the reference
        // point.
        Rect bounds = null;
        for (OcrTextResult.LineInfo line : result.getLines()) {
            for (Point point : line.getPoints()) {
                if (bounds == null) {
                    bounds = new Rect(point.x, point.y, point.x, point.y);
                } else {
                    bounds.union(point.x, point.y);
                }
            }
        }
        // Reached when every line has an empty point list.
        if (bounds == null) {
            return Optional.empty();
        }
        Point center = new Point(bounds.centerX(), bounds.centerY());
        OcrTextResult.LineInfo nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (OcrTextResult.LineInfo line : result.getLines()) {
            double lineDistance = distance(line.getCenter(), center);
            // Strict < keeps the earliest line on a tie in distance.
            if (lineDistance < nearestDistance) {
                nearestDistance = lineDistance;
                nearest = line;
            }
        }
        List<OcrTextResult.LineInfo> block = new ArrayList<>();
        for (OcrTextResult.LineInfo line : result.getLines()) {
            // Lines of the nearest line's group are kept in their original order; the returned
            // result carries an empty NLU list.
            if (line.getGroupId() == nearest.getGroupId()) {
                block.add(line);
            }
        }
        return Optional.of(new OcrTextResult(block, new ArrayList<>()));
    }

    /**
     * 拷贝ocr结果
     *
     * @param src 被拷贝的ocr内容
     * @return 如果出错返回Optional.empty()，否则返回包含OcrTextResult的Optional
     */
    public static Optional<OcrTextResult> copyResult(OcrTextResult src) {
        if (src == null) {
            return Optional.empty();
        }

        // src.getLines() must be non-null, because copyLineInfos reads its size; a null NLU list
        // becomes an empty one.
        List<OcrTextResult.LineInfo> copiedLines = copyLineInfos(src.getLines());
        List<OcrTextResult.NluInfo> copiedNluInfo = copyNluInfos(src.getNluInfo());

        return Optional.of(new OcrTextResult(copiedLines, copiedNluInfo));
    }

    /**
     * 判断给定的两条线段是否相交，如果相交返回交点，否则返回空
     *
     * @param left1 第一条线段的左端点
     * @param right1 第一条线段的右端点
     * @param left2 第二条线段的左端点
     * @param right2 第二条线段的右端点
     * @return 相交返回交点，否则返回空
     */
    private static Optional<Point> intersectSegments(Point left1, Point right1, Point left2,
                                                     Point right2) {
        // Parallel lines, including two vertical ones, are reported as not intersecting, even when
        // the segments overlap on one line.
        if (slopesEqual(slope(left1, right1), slope(left2, right2))) {
            return Optional.empty();
        }

        PointF intersectionPoint = computeIntersection(left1, right1, left2, right2);
        // The crossing of the two infinite lines must lie within both segments' x and y extents,
        // give or take EPSILON.
        if (!isWithinBounds(left1, right1, intersectionPoint)
                || !isWithinBounds(left2, right2, intersectionPoint)) {
            return Optional.empty();
        }

        // Casting truncates toward zero, and the endpoint check below compares this truncated
        // point with the first segment's endpoints.
        Point pointInt = new Point((int) intersectionPoint.x, (int) intersectionPoint.y);
        // 交点为第一条线段的端点时，不认为是相交
        if (pointInt.equals(left1) || pointInt.equals(right1)) {
            return Optional.empty();
        }

        return Optional.of(pointInt);
    }

    /**
     * 其中一条线段为水平线时求交点
     *
     * @param slope 另一条线段斜率
     * @param right1 水平线段上的点
     * @param right2 另一条线段上的点
     * @return 交点
     */
    private static PointF horizontalIntersect(float slope, Point right1, Point right2) {
        // Solves right1.y - right2.y = slope * (x - right2.x) for x; slope is non-zero because the
        // caller only gets here when the two slopes differ and the other one is zero.
        float x = (right1.y - right2.y) / slope + right2.x;
        float y = right1.y;
        return new PointF(x, y);
    }

    /**
     * 其中一条线段为垂直线时求交点
     *
     * @param slope 另一条线段斜率
     * @param left1 垂直线段上的点
     * @param right2 另一条线段上的点
     * @return 交点
     */
    private static PointF verticalIntersect(float slope, Point left1, Point right2) {
        float x = left1.x;
        float y;
        float a = 0.f;
        // A zero slope means the other line is horizontal, so its own y is the crossing y.
        if (Float.compare(slope, a) == 0) {
            y = right2.y;
        } else {
            y = slope * (x - right2.x) + right2.y;
        }
        return new PointF(x, y);
    }

    /**
     * 两线段非水平非垂直，不平行时求交点
     *
     * @param slope1 第一条线段斜率
     * @param slope2 第二条线段斜率
     * @param left1 第一条线段上的点
     * @param right2 第二条线段上的点
     * @return 交点
     */
    private static PointF slopeIntersect(float slope1, float slope2, Point left1, Point right2) {
        // Solves slope1 * (x - left1.x) + left1.y = slope2 * (x - right2.x) + right2.y for x.
        // Example: slope 1 through (0,0) and slope -1 through (0,2) give x = 2 / 2 = 1 and y = 1;
        // the divisor is non-zero because the slopes differ.
        float x = (slope1 * left1.x - slope2 * right2.x + right2.y - left1.y)
                / (slope1 - slope2);
        float y = slope1 * (x - left1.x) + left1.y;
        return new PointF(x, y);
    }

    /**
     * 求交点
     *
     * @param left1 第一条线段的左端点
     * @param right1 第一条线段的右端点
     * @param left2 第二条线段的左端点
     * @param right2 第二条线段的右端点
     * @return 返回交点坐标
     */
    private static PointF computeIntersection(Point left1, Point right1, Point left2,
                                              Point right2) {
        PointF intersectionPoint;

        Optional<Float> slopeA = slope(left1, right1);
        Optional<Float> slopeB = slope(left2, right2);

        // Each helper needs only one point on each line, so mixing the endpoints of the two
        // segments is valid; intersectSegments has already ruled out both being vertical or both
        // having equal slopes.
        if (!slopeA.isPresent()) {
            // 第一条线段是垂线
            intersectionPoint = verticalIntersect(slopeB.get(), left1, right2);
        } else if (!slopeB.isPresent()) {
            // 第二条线段是垂线
            intersectionPoint = verticalIntersect(slopeA.get(), left2, right1);
        } else {
            float a = 0.f;
            if (Float.compare(slopeA.get(), a) == 0) {
                // 第一条线段是水平线
                intersectionPoint = horizontalIntersect(slopeB.get(), left1, right2);
            } else if (Float.compare(slopeB.get(), a) == 0) {
                // 第二条线段是水平线
                intersectionPoint = horizontalIntersect(slopeA.get(), left2, right1);
            } else {
                // 两条斜线相交
                intersectionPoint = slopeIntersect(slopeA.get(), slopeB.get(), right1, right2);
            }
        }
        return intersectionPoint;
    }

    /**
     * 计算点p1到点p2的距离
     *
     * @param p1 第一个点
     * @param p2 第二个点
     * @return 两点之间的距离
     */
    public static double distance(Point p1, Point p2) {
        // Differences are squared in int arithmetic before sqrt, so a coordinate difference above
        // about 46340 overflows.
        return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
    }

    /**
     * 计算点left到点right的线段斜率，如果是垂直线返回空
     *
     * @param left 线段的左端点
     * @param right 线段的右端点
     * @return 两点之间线段的斜率
     */
    private static Optional<Float> slope(Point left, Point right) {
        if (Float.compare(left.x, right.x) == 0) {
            return Optional.empty();
        }

        // The float cast avoids integer division, and the sign does not depend on endpoint order:
        // (0,0) and (2,1) give 0.5 either way.
        return Optional.of((float) (left.y - right.y) / (left.x - right.x));
    }

    /**
     * 寻找坐标点所在的行的索引，不在任何行返回-1
     *
     * @param ocrTextResult ocr结果
     * @param point 坐标点
     * @return 点所在行的索引，不在行内则返回-1
     */
    public static int findLineIndexAt(OcrTextResult ocrTextResult, Point point) {
        if (ocrTextResult == null) {
            return -1;
        }

        int totalLines = ocrTextResult.getLines().size();
        List<OcrTextResult.LineInfo> lineInfos = ocrTextResult.getLines();
        for (int i = 0; i < totalLines; i++) {
            // The first line that contains the point wins when line polygons overlap; a null point
            // never matches, so the result is -1.
            if (isPointInPolygon(point, lineInfos.get(i).getPoints())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 将指定范围内的文本使用空格分隔
     *
     * @param startLine 起始行索引
     * @param endLine 结束行索引
     * @param lines ocr 行信息
     * @return 分割结果
     */
    public static StringBuilder joinTextRange(int startLine, int endLine,
                                              List<OcrTextResult.LineInfo> lines) {
        StringBuilder res = new StringBuilder();
        int end = endLine;
        int start = startLine;
        while (++start < end) {
            res.append(lines.get(start).getText());
            if (start < end - 1 && needsSpace(lines.get(start).getText(),
                    lines.get(start + 1).getText())) {
                res.append(" ");
            }
        }
        return res;
    }

    /**
     * 寻找坐标点所在的实体的索引，不在任何实体返回-1
     *
     * @param nluInfos 实体信息
     * @param point 坐标点
     * @return 所在的实体索引，不在任何实体返回-1
     */
    public static int findNluIndexAt(List<OcrTextResult.NluInfo> nluInfos, Point point) {
        if (nluInfos == null || nluInfos.isEmpty()) {
            return -1;
        }

        int nluInfoSize = nluInfos.size();
        for (int i = 0; i < nluInfoSize; i++) {
            // The first entity containing the point wins, so list order decides between
            // overlapping entities.
            if (isPointInPolygon(point, nluInfos.get(i).getPoints())) {
                return i;
            }
        }

        return -1;
    }

    private static List<OcrTextResult.NluInfo> copyNluInfos(List<OcrTextResult.NluInfo> nluInfo) {
        List<OcrTextResult.NluInfo> copiedNluInfo = new ArrayList<>();
        if (nluInfo == null) {
            return copiedNluInfo;
        }

        int copyInfoSize = nluInfo.size();
        for (int i = 0; i < copyInfoSize; i++) {
            List<Point> points = nluInfo.get(i).getPoints();
            int pointSize = points.size();
            List<Point> copiedPoints = new ArrayList<>();
            for (int j = 0; j < pointSize; j++) {
                Point sourcePoint = points.get(j);
                copiedPoints.add(new Point(sourcePoint.x, sourcePoint.y));
            }

            // Arguments follow the constructor's order, in which the end word index comes before
            // the end line index; only the points are new objects.
            OcrTextResult.NluInfo copiedNlu = new OcrTextResult.NluInfo(
                    copiedPoints,
                    nluInfo.get(i).getText(),
                    nluInfo.get(i).getWords(),
                    nluInfo.get(i).getTextType(),
                    nluInfo.get(i).getStartLineIndex(),
                    nluInfo.get(i).getStartWordIndex(),
                    nluInfo.get(i).getEndWordIndex(),
                    nluInfo.get(i).getEndLineIndex(),
                    nluInfo.get(i).getSegmentedPointsGroup());
            copiedNluInfo.add(copiedNlu);
        }

        return copiedNluInfo;
    }

    private static List<OcrTextResult.LineInfo> copyLineInfos(List<OcrTextResult.LineInfo> lines) {
        // Unlike copyNluInfos, a null list is not handled here.
        int linesSize = lines.size();

        List<OcrTextResult.LineInfo> copiedLines = new ArrayList<>();
        for (int i = 0; i < linesSize; i++) {
            List<Point> points = lines.get(i).getPoints();
            int pointSize = points.size();
            List<Point> copiedPoints = new ArrayList<>();
            for (int j = 0; j < pointSize; j++) {
                Point sourcePoint = points.get(j);
                copiedPoints.add(new Point(sourcePoint.x, sourcePoint.y));
            }

            OcrTextResult.LineInfo copiedLine = new OcrTextResult.LineInfo(
                    copiedPoints,
                    lines.get(i).getText(),
                    lines.get(i).getWords(),
                    lines.get(i).getGroupId(),
                    lines.get(i).getPrefixId());

            copiedLines.add(copiedLine);
        }
        return copiedLines;
    }

    /**
     * 根据选中的开始索引和结束索引来，从文本中截取相应的内容
     *
     * @param lineInfo LineInfo
     * @param startIndex 截取的起始单词索引
     * @param endIndex 截取的结束单词索引
     * @return 通过单词索引截取的结果
     */
    public static String substringByWords(OcrTextResult.LineInfo lineInfo, int startIndex,
                                          int endIndex) {
        Logger.logDebug(TAG, "get subString from:" + lineInfo.getText());
        Logger.logDebug(TAG, "index from:" + startIndex + " to "
                + endIndex);
        List<OcrTextResult.WordInfo> words = lineInfo.getWords();
        int wordSize = words.size();
        // Both indexes must be valid word indexes, or get throws before any clamping takes place.
        String startWord = words.get(startIndex).getWord();
        String endWord = words.get(endIndex).getWord();
        StringBuilder startString = new StringBuilder();
        StringBuilder endString = new StringBuilder();
        for (int i = 0; i < wordSize; i++) {
            if (i <= startIndex) {
                startString.append(words.get(i).getWord());
            }
            if (i <= endIndex) {
                endString.append(words.get(i).getWord());
            }
        }

        // Counts how often the start word occurs in the words up to startIndex joined without
        // separators, to find which of its occurrences in the original text to use, since that
        // text may contain spacing the word list lacks.
        List<Integer> startOccurranceIndexes =
                indexesOf(startString.toString(), startWord);
        List<Integer> endOccurrenceIndexes =
                indexesOf(endString.toString(), endWord);
        int startOccurrence = startOccurranceIndexes.size();
        int endOccurance = endOccurrenceIndexes.size();

        int start = 0;
        String originText = lineInfo.getText();

        List<Integer> startIndexes = indexesOf(originText, startWord);
        if (startOccurrence <= 0 || startOccurrence > startIndexes.size()) {
            start = 0;
        } else {
            // Example: words "a","b","a" with text "a b a" and startIndex 2. The joined "aba"
            // holds "a" twice, and the second "a" in the text is at 4, so start is 4.
            start = startIndexes.get(startOccurrence - 1);
        }

        int end = originText.length();
        List<Integer> endIndexes = indexesOf(originText, endWord);
        if (endOccurance <= 0 || endOccurance > endIndexes.size()) {
            end = originText.length();
        } else {
            // End is exclusive, so the end word's length is added. With endIndex 2 in the same
            // example, end is 4 + 1 = 5 and the result is "a".
            end = endIndexes.get(endOccurance - 1) + endWord.length();
        }

        // 对可能会访问数组越界，需要进行错误处理
        start = clamp(start, 0, originText.length());
        end = clamp(end, 0, originText.length());
        // Clamping and then forcing end >= start keeps substring from throwing when the occurrence
        // counts fall back to the defaults.
        end = Math.max(start, end);
        Logger.logDebug(TAG, "picked content start index:" + start + ", end index:"
                + end);
        return originText.substring(start, end);
    }

    /**
     * 判断矩形的边与线段是否有交点，其中交点为边的端点时认为不相交
     *
     * @param vertex0 矩形标点坐标[0]
     * @param vertex1 矩形标点坐标[1]
     * @param vertex2 矩形标点坐标[2]
     * @param vertex3 矩形标点坐标[3]
     * @param left 选框左端点
     * @param right 选框右端点
     * @return 相交返回true，其余返回false
     */
    public static boolean intersectsRectangle(Point vertex0, Point vertex1, Point vertex2,
                                              Point vertex3, Point left, Point right) {
        /*
         * 矩形四个角的坐标为vertex0（左上角）, vertex1（右上角）, vertex2（右下角）,
         * vertex3（左下角）
         * 将矩形转换为四条线段
         */
        Optional<Point> i1 = intersectSegments(vertex0, vertex1, left, right);
        Optional<Point> i2 = intersectSegments(vertex1, vertex2, left, right);
        Optional<Point> i3 = intersectSegments(vertex2, vertex3, left, right);
        Optional<Point> i4 = intersectSegments(vertex3, vertex0, left, right);

        Logger.logInfo(TAG, "i1: " + i1 + " i2: " + i2 + " i3: " + i3 + " i4: " + i4);
        if (i1.isPresent() || i2.isPresent() || i3.isPresent() || i4.isPresent()) {
            return true;
        }

        return false;
    }

    private static boolean startsWithOptionSymbol(String str) {
        String firstOptionSymbol = "-";
        String secondOptionSymbol = "/";
        // Text that starts with "-" or "/" suppresses the space before it.
        return !TextUtils.isEmpty(str)
                && (str.startsWith(firstOptionSymbol) || str.startsWith(secondOptionSymbol));
    }

    private static boolean isWithinBounds(Point left, Point right, PointF intersectionPoint) {
        return inRange(left.x, right.x, intersectionPoint.x)
                && inRange(left.y, right.y, intersectionPoint.y);
    }

    /**
     * 判断两个文本之间是否需要有空格
     *
     * @param left 左边的文本
     * @param right 右边的文本
     * @return 是否需要有空格
     */
    public static boolean needsSpace(String left, String right) {
        // Example: ("abc", "def") needs a space, ("abc", "-x") does not, and text ending in a
        // non-ASCII character such as a CJK character never gets one.
        return !TextUtils.isEmpty(left) && !TextUtils.isEmpty(right)
                && left.matches(".*[a-zA-Z0-9]$")
                && !startsWithOptionSymbol(right);
    }

    private static boolean slopesEqual(Optional<Float> slopeA, Optional<Float> slopeB) {
        // Two vertical lines count as equal slopes, that is, parallel.
        if (!slopeA.isPresent() && !slopeB.isPresent()) {
            return true;
        }

        return slopeA.isPresent()
                && slopeB.isPresent()
                && Float.compare(slopeA.get(), slopeB.get()) == 0;
    }

    private static boolean inRange(float leftBoundary, float rightBoundary, float value) {
        // Works for either boundary order: inRange(5, 1, 3) is true through the second clause.
        return value >= leftBoundary - EPSILON && value <= rightBoundary + EPSILON
                || value <= leftBoundary + EPSILON && value >= rightBoundary - EPSILON;
    }

    /**
     * 指针索引安全校验
     *
     * @param index 索引
     * @param length 长度
     * @return 有效返回true, 否则返回false
     */
    public static boolean isValidIndex(int index, int length) {
        // True only for 0 <= index < length, so a length of zero or less rejects every index.
        return index >= 0 && index < length;
    }
}
