package com.huawei.hivision.igraphics;

import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;

/**
 * Result of renderFrame that rendererToRender consumes. Arrays and Mats are kept and returned by
 * reference, never copied, so changes made by a caller are seen by every holder.
 */
public class RenderInfo {
    /**
     * Output frame
     */
    private Mat output;

    /**
     * Array containing the translated sentences and being rendered
     */
    private String[] translatedText;

    /**
     * Array containing the bounds around each of the translated sentences
     */
    private RotatedRect[] bounds;

    /**
     * Array containing the non-overlapping bounds around each of the translated sentences
     */
    private RotatedRect[] nonOverlapBounds;

    /**
     * The id array of the inpainted mats.
     */
    private long[] inpaintedRectIds;

    /**
     * The inpainted mat array.
     */
    private Mat[] inpaintedRects;

    /**
     * Array containing the color scales for the inpainted rects
     */
    private double[] colorScales;

    /**
     * Array containing the color shifts for the inpainted rects
     */
    private double[] colorShifts;

    /**
     * Per-area font colours in RGBA, kept in the same order as the text areas.
     */
    private int[] fontColorArray;

    /**
     * When true, only the output frame is drawn and the text arrays are ignored.
     */
    private boolean isRenderOriginalFrame;

    public RotatedRect[] getBounds() {
        return bounds;
    }

    public double[] getColorScales() {
        return colorScales;
    }

    public double[] getColorShifts() {
        return colorShifts;
    }

    public int[] getFontColorArray() {
        return fontColorArray;
    }

    public long[] getInpaintedRectIds() {
        return inpaintedRectIds;
    }

    public Mat[] getInpaintedRects() {
        return inpaintedRects;
    }

    public RotatedRect[] getNonOverlapBounds() {
        return nonOverlapBounds;
    }

    public Mat getOutput() {
        return output;
    }

    public String[] getTranslatedText() {
        return translatedText;
    }

    public boolean isRenderOriginalFrame() {
        return isRenderOriginalFrame;
    }

    public void setBounds(RotatedRect[] bounds) {
        this.bounds = bounds;
    }

    public void setColorScales(double[] colorScales) {
        this.colorScales = colorScales;
    }

    public void setColorShifts(double[] colorShifts) {
        this.colorShifts = colorShifts;
    }

    public void setFontColorArray(int[] fontColorArray) {
        this.fontColorArray = fontColorArray;
    }

    public void setInpaintedRectIds(long[] inpaintedRectIds) {
        this.inpaintedRectIds = inpaintedRectIds;
    }

    public void setInpaintedRects(Mat[] inpaintedRects) {
        this.inpaintedRects = inpaintedRects;
    }

    public void setNonOverlapBounds(RotatedRect[] nonOverlapBounds) {
        this.nonOverlapBounds = nonOverlapBounds;
    }

    public void setOutput(Mat output) {
        this.output = output;
    }

    public void setRenderOriginalFrame(boolean renderOriginalFrame) {
        isRenderOriginalFrame = renderOriginalFrame;
    }

    public void setTranslatedText(String[] translatedText) {
        this.translatedText = translatedText;
    }
}
