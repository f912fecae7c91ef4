/*
 * Bundles one frame's OCR image and text block with optional tracked rectangles and a source and
 * target language, which start as auto and en-us and can be changed later. The constructor rejects
 * a null text block but accepts a null image or null tracked locations.
 */
package com.huawei.hivision.config;

import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.ocr.OcrTextBlock;

import java.util.Objects;

import org.opencv.core.RotatedRect;

/**
 * Ocr result and tracked locations of a frame
 */
public class FrameInfo {
    private final OcrImage ocrImage;

    private final OcrTextBlock textBlock;

    private final RotatedRect[] trackedLocations;

    private String sourceLanguage;

    private String targetLanguage;

    public FrameInfo(OcrImage ocrImage, OcrTextBlock textBlock, RotatedRect[] trackedLocations) {
        Objects.requireNonNull(textBlock);
        this.ocrImage = ocrImage;
        this.textBlock = textBlock;
        this.trackedLocations = trackedLocations;
        sourceLanguage = "auto";
        targetLanguage = "en-us";
    }

    /**
     * Get the number of text lines
     *
     * @return the number of text lines in the ocr output, or 0 if there are none
     */
    public int getNumTextLines() {
        // A null line array counts as zero lines rather than throwing.
        if (textBlock == null || textBlock.getTextLines() == null) {
            return 0;
        }
        return textBlock.getTextLines().length;
    }

    public OcrImage getOcrImage() {
        return ocrImage;
    }

    /**
     * Returns the tracked rectangles when tracking supplied them, otherwise falls back to the text
     * block's minimum-area rectangles, so callers get a location either way.
     */
    public RotatedRect[] getRotatedRects() {
        return trackedLocations == null ? textBlock == null ? null : textBlock.getMinAreaRects() : trackedLocations;
    }

    public String getSourceLanguage() {
        return sourceLanguage;
    }

    public String getTargetLanguage() {
        return targetLanguage;
    }

    public OcrTextBlock getTextBlock() {
        return textBlock;
    }

    public RotatedRect[] getTrackedLocations() {
        return trackedLocations;
    }

    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }
}
