package com.huawei.hivision.config;

import com.huawei.hivision.utils.CurveRegion;

import org.opencv.core.RotatedRect;

/**
 * Infomation needed for rendering
 */
public class TextAreaForRender {
    // The location after tracking for the current text block
    private final RotatedRect trackedLocation;

    // The location of the overlap area of several rectangles
    private RotatedRect mergedRect;

    // Text content after translation
    private final String translatedText;

    // Whether it is a curved text
    private final boolean isCurve;

    // The serial number of the text block obtained by ocr
    private final long ocrId;

    /**
     * Not set by the constructor; stays 0 until setBlockId is called.
     */
    private long blockId;

    // Text group serial number obtained by ocr
    private long groupId;

    /**
     * Null until setCurveRegion is called.
     */
    private CurveRegion curveRegion;

    /**
     * Text, tracked location, OCR id and curve flag are fixed here; block id, group id and curve
     * region are filled in later through setters.
     */
    public TextAreaForRender(String translatedText, RotatedRect trackedLocation, RotatedRect mergedRect, long ocrId,
            boolean isCurve) {
        this.translatedText = translatedText;
        this.trackedLocation = trackedLocation;
        this.ocrId = ocrId;
        this.isCurve = isCurve;
        this.mergedRect = mergedRect;
    }

    public long getBlockId() {
        return blockId;
    }

    public CurveRegion getCurveRegion() {
        return curveRegion;
    }

    public long getGroupId() {
        return groupId;
    }

    public RotatedRect getMergedRect() {
        return mergedRect;
    }

    public long getOcrId() {
        return ocrId;
    }

    public RotatedRect getTrackedLocation() {
        return trackedLocation;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public boolean isCurve() {
        return isCurve;
    }

    public void setBlockId(long blockId) {
        this.blockId = blockId;
    }

    public void setCurveRegion(CurveRegion curveRegion) {
        this.curveRegion = curveRegion;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
