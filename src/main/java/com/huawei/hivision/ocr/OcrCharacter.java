package com.huawei.hivision.ocr;

import android.graphics.Rect;

import java.util.Objects;

/**
 * Ocr character.
 */
public class OcrCharacter {
    private final char unicode;
    private final Rect rect;

    /**
     * Instantiates a new ocr character.
     *
     * @param unicode the character unicode
     * @param rect the character bounding rect
     */
    public OcrCharacter(char unicode, Rect rect) {
        Objects.requireNonNull(rect);
        this.unicode = unicode;
        // The caller's Rect is kept as is, not copied. adjustCharactersToRoi shifts that same
        // object, and getRect returns it.
        this.rect = rect;
    }

    /**
     * Adjust character position to image coordinate.<br> Note this cannot be called twice.
     *
     * @param roiRect the roi rect in real image
     */
    public void adjustCharactersToRoi(Rect roiRect) {
        Objects.requireNonNull(roiRect);
        // Shifts by the ROI's left/top offset and keeps width and height. For example, with the
        // ROI at (100, 50), left 10 becomes 110 and top 5 becomes 55. A second call adds the
        // offset again.
        rect.left += roiRect.left;
        rect.right += roiRect.left;
        rect.top += roiRect.top;
        rect.bottom += roiRect.top;
    }

    /**
     * Gets rect.
     *
     * @return the rect
     */
    public Rect getRect() {
        return rect;
    }

    /**
     * Gets unicode.
     *
     * @return the unicode
     */
    public char getUnicode() {
        return unicode;
    }

}
