/*
 * Models one recognized text line: its string, an axis-aligned Android Rect and an OpenCV
 * RotatedRect, plus per-character boxes or corner points depending on which constructor built it.
 * Each constructor derives both rectangles from its own input: character boxes, a rect plus an
 * angle, or a rotated rect. Later calls change the geometry in place: adjustTextLinesToRoi shifts
 * it into full-image coordinates, enlargeSingleBoundingBox widens the short edge, and forceAngle
 * refits the rotated rect to a given angle. Every instance takes a sequential id from a static
 * counter, and that id also serves as its group id until one is set.
 */
package com.huawei.hivision.ocr;

import android.graphics.Rect;

import com.huawei.hivision.exception.OcrException;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.GeometryUtils;

import java.util.Locale;
import java.util.Objects;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;

/**
 * One line of text in a text block.
 *
 */
public class OcrTextLine {
    // Uniformly expand the short edge to both sides with the expansion amount of 2.
    private static final int EXPAND_DOUBLE = 2;

    // When the length of the shorter side is too small, the forced extension
    // per side is at least this number of pixels.
    private static final float BOUNDS_ADJUSTMENT_MIN_VALUE = 2.0f;

    /**
     * Shared by all instances; each new object takes the current value and then increments it, so
     * unique ids rise in creation order.
     */
    private static long objectCounter;

    /**
     * A negative value means no group has been set, and getOcrGroupId then returns uniqueId
     * instead.
     */
    private long ocrGroupId = -1L;
    private String mText;

    private Rect mBoundingRect;
    private RotatedRect mMinAreaRect;
    private boolean isPartial;
    private Point[] mCornerPoints;
    private OcrCharacter[] mCharacters;
    private long blockId = -1L;
    private final long uniqueId = objectCounter++;

    /**
     * Pairs each non-space character of text, in order, with the next rectangle, and spaces use no
     * rectangle. For example, "a b" with two rects yields the characters 'a' and 'b'.
     */
    public OcrTextLine(String text, Rect[] rects) throws OcrException {
        Objects.requireNonNull(text);
        Objects.requireNonNull(rects);
        mText = text;
        mCharacters = new OcrCharacter[rects.length];
        int characterCount = 0;
        char[] chars = text.toCharArray();
        int stringLength = text.length();
        int numRects = rects.length;
        // The loop stops once every rectangle is paired, so characters beyond the rectangle count
        // are never read. The exception below therefore fires only when there are fewer non-space
        // characters than rectangles.
        for (int i = 0; i < stringLength && characterCount < numRects; i++) {
            if (chars[i] != ' ') {
                mCharacters[characterCount] = new OcrCharacter(chars[i], rects[characterCount]);
                ++characterCount;
            }
        }

        // Every non-space character must have exactly one character rectangle.
        if (characterCount != rects.length) {
            throw new OcrException(
                String.format(Locale.ROOT, "Number of non-space characters: %d is different"
                    + "from the number of character rectangles: %d",
                    characterCount, rects.length));
        }

        // Calculate the circumscribed rectangle and the minimum surrounding rectangle respectively.
        mBoundingRect = GeometryUtils.calculateBoundingRect(rects);
        mMinAreaRect = GeometryUtils.calculateMinRect(rects);
    }

    /**
     * Copies the width, height and center of boundingRect into the rotated rect and applies the
     * given angle. For example, Rect(10, 20, 50, 40) with angle 5 gives size 40x20 and center (30,
     * 30). No characters are stored, so forceAngle takes its size-only branch for lines built this
     * way.
     */
    public OcrTextLine(String text, Rect boundingRect, double angle) {
        Objects.requireNonNull(text);
        Objects.requireNonNull(boundingRect);
        Objects.requireNonNull(angle);

        mText = text;
        mBoundingRect = boundingRect;
        mMinAreaRect = new RotatedRect();
        mMinAreaRect.angle = angle;
        mMinAreaRect.size.width = Math.abs(boundingRect.right - boundingRect.left);
        mMinAreaRect.size.height = Math.abs(boundingRect.bottom - boundingRect.top);
        mMinAreaRect.center.x = (boundingRect.left + boundingRect.right) / 2.0f;
        mMinAreaRect.center.y = (boundingRect.top + boundingRect.bottom) / 2.0f;
    }

    /**
     * Converts the integer box that OpenCV computes around minRect from x/y/width/height into
     * Android left/top/right/bottom. The corner points are stored as given, and mCharacters stays
     * null.
     */
    public OcrTextLine(String text, RotatedRect minRect, Point[] cornerPoints) {
        Objects.requireNonNull(text);
        Objects.requireNonNull(minRect);
        Objects.requireNonNull(cornerPoints);

        final org.opencv.core.Rect rect = minRect.boundingRect();
        mCornerPoints = cornerPoints;
        mText = text;
        mBoundingRect = new Rect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        mMinAreaRect = minRect;
    }

    /**
     * Moves the line from ROI-local to image coordinates by adding the ROI's left/top offset. The
     * rotated rect keeps its size and angle.
     */
    public void adjustTextLinesToRoi(Rect rect) {
        mBoundingRect.left += rect.left;
        mBoundingRect.right += rect.left;
        mBoundingRect.top += rect.top;
        mBoundingRect.bottom += rect.top;

        // The center Point belongs to mMinAreaRect, so changing it here moves the rotated rect
        // itself.
        Point center = mMinAreaRect.center;
        center.x += rect.left;
        center.y += rect.top;

        if (mCharacters != null) {
            for (OcrCharacter c : mCharacters) {
                c.adjustCharactersToRoi(rect);
            }
        }
    }

    /**
     * Enlarge a single detection frame, indirectly adjust the background proporotion by enlarging the detection frame.
     * The length of the long edge remains unchanged, and the short edge becomes longer.
     */
    public void enlargeSingleBoundingBox(double width) {
        double recognizeWidth = mMinAreaRect.size.width;
        double recognizeHeight = mMinAreaRect.size.height;
        double angle = mMinAreaRect.angle;
        Point center = mMinAreaRect.center;
        // When the line is wider than tall, height is the short edge and grows by 2 * max(width *
        // height, 2). For example, a 100x20 box with width 0.1 gives expand 2 and a new height of
        // 24.
        if (recognizeWidth > recognizeHeight) {
            double expand = (width * recognizeHeight);
            if (expand < BOUNDS_ADJUSTMENT_MIN_VALUE) {
                expand = BOUNDS_ADJUSTMENT_MIN_VALUE;
            }
            Size expandedSize = new Size(recognizeWidth, recognizeHeight + expand * EXPAND_DOUBLE);
            mMinAreaRect = new RotatedRect(center, expandedSize, angle);
            // The bounding rect is rebuilt from the enlarged rotated rect so that the two
            // rectangles stay consistent.
            final org.opencv.core.Rect rect = mMinAreaRect.boundingRect();
            mBoundingRect = new Rect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        } else if (recognizeHeight > recognizeWidth) {
            double expand = (width * recognizeWidth);
            if (expand < BOUNDS_ADJUSTMENT_MIN_VALUE) {
                expand = BOUNDS_ADJUSTMENT_MIN_VALUE;
            }
            Size expandedSize = new Size(recognizeWidth + expand * EXPAND_DOUBLE, recognizeHeight);
            mMinAreaRect = new RotatedRect(center, expandedSize, angle);
            final org.opencv.core.Rect rect = mMinAreaRect.boundingRect();
            mBoundingRect = new Rect(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height);
        } else {
            ArTranslateLog.debug("OCRAR_OCRRecognize", "The height and width of the bounding box are equal.");
        }
    }

    /**
     * Replaces only the rotated rect, at angleDegree; mBoundingRect is left as it was. With
     * character boxes, the rect is refitted tightly around them; without them, the old box is
     * grown to cover its rotation by the angle difference.
     */
    void forceAngle(double angleDegree) {
        RotatedRect newRect;
        if (this.mCharacters != null && this.mCharacters.length > 0) {
            double angle = Math.toRadians(angleDegree);
            double sinA = Math.sin(angle);
            double cosA = Math.cos(angle);
            // Sentinel extremes, so that the first corner processed sets all four bounds.
            double minX = Double.MAX_VALUE;
            double minY = Double.MAX_VALUE;
            double maxX = -Double.MAX_VALUE;
            double maxY = -Double.MAX_VALUE;

            OcrCharacter oTemp;
            Rect rect;
            for (OcrCharacter mCharacter : this.mCharacters) {
                oTemp = mCharacter;
                rect = oTemp.getRect();

                Point[] p = new Point[4];
                // Each corner is rotated by -angle, which expresses it in a frame aligned with the
                // target angle. The min/max values below are then the extents of all characters
                // along that frame's axes.
                p[0] = new Point(rect.left * cosA + rect.top * sinA, -rect.left * sinA + rect.top * cosA);
                p[1] = new Point(rect.right * cosA + rect.top * sinA, -rect.right * sinA + rect.top * cosA);
                p[2] = new Point(rect.left * cosA + rect.bottom * sinA, -rect.left * sinA + rect.bottom * cosA);
                p[3] = new Point(rect.right * cosA + rect.bottom * sinA, -rect.right * sinA + rect.bottom * cosA);

                for (int i = 0; i < 4; i++) {
                    Point temp = p[i];
                    minX = Math.min(minX, temp.x);
                    minY = Math.min(minY, temp.y);
                    maxX = Math.max(maxX, temp.x);
                    maxY = Math.max(maxY, temp.y);
                }

            }

            // The center of the extent box in the rotated frame.
            double centerX = (minX + maxX) / 2;
            double centerY = (minY + maxY) / 2;

            // The center is rotated back by +angle into image coordinates. The size is the extent
            // measured in the rotated frame.
            newRect = new RotatedRect(new Point(centerX * cosA - centerY * sinA, centerX * sinA + centerY * cosA),
                    new Size(maxX - minX, maxY - minY), angleDegree);

        } else {
            // This branch covers lines without characters: it takes the axis-aligned extent of the
            // old box turned by the angle difference. For example, a 100x20 box with a 90°
            // difference has sin 1 and cos about 0, which gives 20x100.
            double angle = Math.toRadians(Math.abs(angleDegree - this.mMinAreaRect.angle));
            double sinA = Math.abs(Math.sin(angle));
            double cosA = Math.abs(Math.cos(angle));
            double width = this.mMinAreaRect.size.width;
            double height = this.mMinAreaRect.size.height;
            double newWidth = width * cosA + height * sinA;
            double newHeight = width * sinA + height * cosA;
            Point center = this.mMinAreaRect.center;
            newRect = new RotatedRect(center, new Size(newWidth, newHeight), angleDegree);
        }
        this.mMinAreaRect = newRect;
    }
    public long getBlockId() {
        return blockId;
    }

    public Rect getBoundingRect() {
        return mBoundingRect;
    }

    public OcrCharacter[] getCharacters() {
        return mCharacters;
    }

    public Point[] getCornerPoints() {
        return mCornerPoints;
    }

    public RotatedRect getMinAreaRect() {
        return mMinAreaRect;
    }

    public long getOcrGroupId() {
        // An ungrouped line reports its own uniqueId, so it forms a group of one.
        return ocrGroupId < 0L ? uniqueId : ocrGroupId;
    }

    public String getText() {
        return mText;
    }

    public long getUniqueId() {
        return uniqueId;
    }

    public boolean isPartial() {
        return isPartial;
    }

    public void setBlockId(long blockId) {
        this.blockId = blockId;
    }

    public void setOcrGroupId(long ocrGroupId) {
        this.ocrGroupId = ocrGroupId;
    }
    public void setPartial(boolean isPartial) {
        this.isPartial = isPartial;
    }
}
