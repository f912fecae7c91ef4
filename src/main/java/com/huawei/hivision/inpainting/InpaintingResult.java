package com.huawei.hivision.inpainting;

import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.image.manager.MatFactory;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;

/**
 * Inpainting result: the render regions (RotatedRect-ROI area from original image) and the inpainted region of each
 * of them.
 */
public class InpaintingResult {
    /**
     * renderRegions and inpaintedRegions are parallel lists: index i of one always pairs with
     * index i of the other, so every add, remove and clear touches both.
     */
    private final List<RotatedRect> renderRegions;
    private final List<InpaintedRegion> inpaintedRegions;

    /**
     * Instantiates a new Inpainting text.
     */
    public InpaintingResult() {
        renderRegions = new ArrayList<>(0);
        inpaintedRegions = new ArrayList<>(0);
    }

    /**
     * Instantiates a new Inpainting text.
     * 
     * @param textBlocks the text areas to render
     */
    public InpaintingResult(TextAreaForRender[] textBlocks) {
        Objects.requireNonNull(textBlocks);
        renderRegions = new ArrayList<>(0);
        inpaintedRegions = new ArrayList<>(0);
        // Adds one render region and one inpainted region per block, in block order, keyed by the
        // block's OCR id.
        for (TextAreaForRender block : textBlocks) {
            renderRegions.add(block.getMergedRect());
            inpaintedRegions.add(new InpaintedRegion(block.getOcrId()));
        }
    }

    /**
     * Return 3 * (color adjust scale) in a single dimension array.
     *
     * @return the color scales
     */
    public double[] getColorScales() {
        if (inpaintedRegions == null) {
            return null;
        }

        // Three values per region laid out flat, with region i at indices 3*i to 3*i+2. For
        // example, two regions give six values, and the second region sits at 3..5.
        double[] colorScales = new double[size() * 3];
        for (int i = 0; i < size(); i++) {
            System.arraycopy(inpaintedRegions.get(i).getColorAdjustment().getScales(), 0, colorScales, i * 3, 3);
        }
        ArTranslateLog.debug("OCRAR_Inpainting", "getColorScales: " + Arrays.toString(colorScales));
        return colorScales;
    }

    /**
     * Return 3 * (color adjust shifts) in a single dimension array.
     *
     * @return the color shifts
     */
    public double[] getColorShifts() {
        if (inpaintedRegions == null) {
            return null;
        }

        double[] colorShifts = new double[size() * 3];
        for (int i = 0; i < size(); i++) {
            System.arraycopy(inpaintedRegions.get(i).getColorAdjustment().getShifts(), 0, colorShifts, i * 3, 3);
        }
        ArTranslateLog.debug("OCRAR_Inpainting", "getColorShifts: " + Arrays.toString(colorShifts));
        return colorShifts;
    }

    /**
     * Gets font colors in RGBA.
     *
     * @return the font colors
     */
    public int[] getFontColorsRgba() {
        if (inpaintedRegions == null) {
            return null;
        }

        int[] fontColors = new int[size()];
        for (int i = 0; i < size(); i++) {
            fontColors[i] = inpaintedRegions.get(i).getFontColorRgba();
        }
        return fontColors;
    }

    /**
     * Gets inpainted images.
     *
     * @return the inpainted images
     */
    public Mat[] getInpaintedRectImages() {
        if (inpaintedRegions == null) {
            return null;
        }

        // An entry is null when its region has no image yet.
        Mat[] inpaintedImages = new Mat[size()];
        for (int i = 0; i < size(); i++) {
            inpaintedImages[i] = inpaintedRegions.get(i).getInpaintedRectImage();
        }
        return inpaintedImages;
    }

    /**
     * Gets inpainting ids.
     *
     * @return the inpainting ids
     */
    public long[] getInpaintingIds() {
        if (inpaintedRegions == null) {
            return null;
        }

        long[] ids = new long[size()];
        for (int i = 0; i < size(); i++) {
            ids[i] = inpaintedRegions.get(i).getUniqueId();
        }
        return ids;
    }

    /**
     * Gets inpainted region.
     *
     * @param index the index
     * @return the inpainted region
     */
    public InpaintedRegion getInpaintingRegion(int index) {
        // Only the upper bound is checked here; a negative index fails in List.get with
        // IndexOutOfBoundsException.
        if (index >= size()) {
            throw new IllegalArgumentException("Inpainting result access is out of bounds!");
        }
        return inpaintedRegions.get(index);
    }

    /**
     * Gets the render regions.
     *
     * @return array of render region
     */
    public RotatedRect[] getRenderRegions() {
        return renderRegions.toArray(new RotatedRect[0]);
    }

    /**
     * Inpaint uninpainted rotate rect image by {@linkplain DeepInpainter DeepInpainter}.
     *
     * @param inputImageRgba the input image rgba
     * @param inpaintCount the inpainting count of whole image
     * @return inpainted rectangle count, or -1 on failure
     */
    public int inpaintUninpainted(final Mat inputImageRgba, final double inpaintCount) {
        // The first pass counts regions without an image, so the arrays handed to DeepInpainter
        // have exactly that length.
        int uninpaintedSize = 0;
        for (int i = 0; i < size(); i++) {
            if (inpaintedRegions.get(i).getInpaintedRectImage() == null) {
                uninpaintedSize++;
            }
        }
        // With nothing to inpaint this returns 0 without calling DeepInpainter.
        if (uninpaintedSize <= 0) {
            return uninpaintedSize;
        }

        long[] imageAddresses = new long[uninpaintedSize];
        RotatedRect[] rotRectArray = new RotatedRect[uninpaintedSize];
        int[] textColorsRgba = new int[uninpaintedSize];
        int[] textColorsBgra = new int[uninpaintedSize];
        int[] bgColorArgb = new int[uninpaintedSize];
        int[] outMaskIds = new int[uninpaintedSize];
        // index walks the compacted arrays while i walks all regions. outMaskIds[index] keeps i so
        // the colours go back to the right region. For example, regions 0 and 2 uninpainted give
        // outMaskIds {0, 2}.
        int index = 0;
        for (int i = 0; i < size(); i++) {
            if (inpaintedRegions.get(i).getInpaintedRectImage() == null) {
                rotRectArray[index] = renderRegions.get(i);
                // The image is created before the call and its native address passed on. On
                // failure it stays attached to the region, so a later call no longer counts that
                // region as uninpainted.
                imageAddresses[index] = inpaintedRegions.get(i).createInpaintedRectImage().getNativeObjAddr();
                outMaskIds[index] = i;
                index++;
            }
        }
        // The three colour arrays are outputs filled by DeepInpainter and are read only when it
        // returns 0.
        int result = DeepInpainter
            .inpaint(inputImageRgba, inpaintCount, rotRectArray, imageAddresses, textColorsRgba, textColorsBgra,
                bgColorArgb);
        if (result == 0) {
            for (int i = 0; i < uninpaintedSize; i++) {
                inpaintedRegions.get(outMaskIds[i]).setFontColorRgba(textColorsRgba[i]);
                inpaintedRegions.get(outMaskIds[i]).setFontColorBgra(textColorsBgra[i]);
                inpaintedRegions.get(outMaskIds[i]).setBackgroundColor(bgColorArgb[i]);
            }
        }
        // Any nonzero result becomes -1 and leaves the regions' colours unset.
        if (result != 0) {
            return -1;
        }
        return uninpaintedSize;
    }

    /**
     * Release resources.
     */
    public void release() {
        // Release inpainting image resources
        for (InpaintedRegion region : inpaintedRegions) {
            if (region != null) {
                region.releaseInpaintedRectImage();
            }
        }
        // Both lists are cleared together so size() drops to 0 and the pairing holds.
        inpaintedRegions.clear();
        renderRegions.clear();
    }

    /**
     * Remove the background image and the position of the specified index.
     *
     * @param index the index
     */
    public void remove(int index) {
        if (index >= size()) {
            throw new IllegalArgumentException("Inpainting result access is out of bounds!");
        }
        // Removing from both lists keeps the indexes paired. Unlike setInpaintedRegion, this does
        // not release the removed region's image.
        renderRegions.remove(index);
        inpaintedRegions.remove(index);
    }

    /**
     * Reuse all mat .
     *
     * <p>Note: Do not use Mat after reset, otherwise it will cause unpredictable errors.
     */
    public void reset() {
        // Returns each image to MatFactory but leaves the reference inside its region, which is
        // why the Mats must not be used after reset.
        for (InpaintedRegion region : inpaintedRegions) {
            Mat pixels = region.getInpaintedRectImage();
            MatFactory.getInstance().releaseMat(pixels);
        }
    }

    /**
     * Set inpainted region on specified index.
     *
     * @param index the index
     * @param region the region
     */
    public void setInpaintedRegion(int index, InpaintedRegion region) {
        Objects.requireNonNull(region);
        if (index >= size()) {
            throw new IllegalArgumentException("Inpainting result access is out of bounds!");
        }
        // The replaced region's image is released before the new region takes its slot.
        InpaintedRegion originRegion = inpaintedRegions.get(index);
        if (originRegion != null) {
            originRegion.releaseInpaintedRectImage();
        }
        inpaintedRegions.set(index, region);
    }

    /**
     * The inpainting image count of this result.
     *
     * @return size
     */
    public int size() {
        // Size follows renderRegions; inpaintedRegions always holds the same count.
        return renderRegions != null ? renderRegions.size() : 0;
    }
}
