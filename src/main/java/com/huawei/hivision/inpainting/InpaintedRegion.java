/*
 * Holds one OCR text region's inpainted state: its OCR id, an id unique among instances, its
 * colors, its color adjustment and its inpainted image. The image Mat comes either from the
 * MatFactory pool through createInpaintedRectImage or as a clone through setInpaintedRectImage,
 * and releaseInpaintedRectImage hands it back to the pool.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.image.manager.MatFactory;

import java.util.concurrent.atomic.AtomicLong;

import org.opencv.core.Mat;

public class InpaintedRegion {
    private static AtomicLong objectCounter = new AtomicLong(0); // Source of unique IDs for comparison with other objects
    private int backgroundColor;

    private ColorAdjustment colorAdjustment = null;
    private int fontColorBgra;
    private int fontColorRgba;
    private Mat inpaintedRectImage;
    private final long ocrId;
    private final long uniqueId;

    InpaintedRegion(long ocrId) {
        // getAndIncrement gives each instance a distinct id, starting at 0, even when instances
        // are built on several threads.
        this.uniqueId = objectCounter.getAndIncrement();
        this.ocrId = ocrId;
    }

    public Mat createInpaintedRectImage() {
        this.inpaintedRectImage = MatFactory.getInstance().getMat();
        return this.inpaintedRectImage;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public ColorAdjustment getColorAdjustment() {
        return this.colorAdjustment;
    }

    public int getFontColorBgra() {
        return this.fontColorBgra;
    }

    public int getFontColorRgba() {
        return this.fontColorRgba;
    }

    public Mat getInpaintedRectImage() {
        return this.inpaintedRectImage;
    }

    public long getOcrId() {
        return this.ocrId;
    }

    public long getUniqueId() {
        return this.uniqueId;
    }

    /**
     * The field keeps pointing to the pooled Mat, whose native data releaseMat has freed, so the
     * image must be created again before it is used.
     */
    public void releaseInpaintedRectImage() {
        if (this.inpaintedRectImage != null) {
            MatFactory.getInstance().releaseMat(this.inpaintedRectImage);
        }
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setColorAdjustment(ColorAdjustment colorAdjustment) {
        this.colorAdjustment = colorAdjustment;
    }

    public void setFontColorBgra(int fontColorBgra) {
        this.fontColorBgra = fontColorBgra;
    }

    public void setFontColorRgba(int fontColorRgba) {
        this.fontColorRgba = fontColorRgba;
    }

    /**
     * Cloning leaves the caller owning the passed Mat; the clone is a new allocation, not one
     * taken from the pool.
     */
    public void setInpaintedRectImage(Mat inpaintedImage) {
        this.inpaintedRectImage = inpaintedImage.clone();
    }
}
