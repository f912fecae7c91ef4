/*
 * Produces each frame's inpainting while reusing earlier work. For every text area it measures the
 * per-channel mean, standard deviation and a ratio on the half-size image through native code. It
 * carries over previous regions whose numbers barely moved, updating their color adjustment, and
 * inpaints the rest on a converted copy of the full image. Static maps keyed by OCR id carry
 * statistics between calls, so calls share state across frames.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.image.manager.MatFactory;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.GeometryUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Objects;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class Inpainter {
    private static final double COMPLETELY_INSIDE_IMAGE_RATIO = 1.0D;
    private static final int DEFAULT_CAPACITY = 32;
    /**
     * Holds, per OCR id, the ratio from when the region was last inpainted, which need not be the
     * previous frame's ratio; previousMeans and previousStds do hold the previous frame's values.
     */
    private static HashMap<Long, Double> lastInpaintingRatios = new HashMap<>(DEFAULT_CAPACITY);
    private static InpaintingResult retLastInpaintingResult = new InpaintingResult();
    private static final double RATIO_CHANGE_THRESHOLD = 0.05d;
    private static final double RATIO_EPSINON = 0.01d;
    private static HashMap<Long, Scalar> previousMeans = new HashMap<>(DEFAULT_CAPACITY);
    private static HashMap<Long, Scalar> previousStds = new HashMap<>(DEFAULT_CAPACITY);
    private static final String TAG = "Inpainter";

    private Inpainter() {
    }

    /**
     * The native code fills numChannels means and deviations per rect in flat arrays, and rect i
     * owns the slice from i * numChannels up to (i + 1) * numChannels; for example, rect 2 of a
     * 3-channel image uses indices 6 to 8. On a nonzero status the outputs are left untouched and
     * that status is returned.
     */
    private static int calculateMeansStdDevs(RotatedRect[] rotatedRects, Mat mat, Scalar[] means, Scalar[] stdDevs, double[] ratios) {
        double[] rectinfo = GeometryUtils.rotatedRectsToFlat(rotatedRects);
        int numChannels = mat.channels();
        int meanCount = rotatedRects.length * numChannels;
        int stdDevCount = rotatedRects.length * numChannels;
        int rectCount = rotatedRects.length;
        double[] flatMeans = new double[meanCount];
        double[] flatStdDevs = new double[stdDevCount];
        double[] flatRatios = new double[rectCount];
        int result = InpaintingJNI.calculateMeansStdDevs(mat.nativeObj, rectinfo, flatMeans, flatStdDevs, flatRatios);
        if (result != 0) {
            return result;
        }
        int i = 0;
        while (i < rotatedRects.length) {
            int begin = i * numChannels;
            int end = (i + 1) * numChannels;
            means[i] = new Scalar(Arrays.copyOfRange(flatMeans, begin, end));
            stdDevs[i] = new Scalar(Arrays.copyOfRange(flatStdDevs, begin, end));
            ratios[i] = flatRatios[i];
            i++;
        }
        return 0;
    }

    public static InpaintingResult doInpainting(OcrImage ocrImage, TextAreaForRender[] textAreaForRenders, InpaintingResult inpaintingResult, double scale) {
        Objects.requireNonNull(ocrImage);
        Objects.requireNonNull(textAreaForRenders);
        InpaintingResult textAreaToInpaint = new InpaintingResult(textAreaForRenders);
        long time = System.currentTimeMillis();
        // With no areas, or a null first area, the new result is stored and returned without
        // measuring or inpainting.
        if (textAreaForRenders.length > 0 && textAreaForRenders[0] != null) {
            Mat renderImage = ocrImage.getCvMat();
            Mat bgrMat = MatFactory.getInstance().getMat();
            bgrMat.create(renderImage.rows(), renderImage.cols(), CvType.CV_8UC(renderImage.channels()));
            Mat halfSizeImage = ocrImage.getHalfSizeImage();
            Imgproc.cvtColor(renderImage, bgrMat, 1);
            Scalar[] means = new Scalar[textAreaForRenders.length];
            Scalar[] stdDevs = new Scalar[textAreaForRenders.length];
            double[] ratios = new double[textAreaForRenders.length];
            // If measuring fails, the pooled Mat goes back and the previous result is returned,
            // and the static maps keep their old contents.
            if (calculateMeansStdDevs(textAreaToInpaint.getRenderRegions(), halfSizeImage, means, stdDevs, ratios) != 0) {
                MatFactory.getInstance().releaseMat(bgrMat);
                return retLastInpaintingResult;
            }
            ArTranslateLog.info(TAG, "inpainting step 1, cost: " + (System.currentTimeMillis() - time) + "ms");
            for (int i = 0; i < textAreaForRenders.length; i++) {
                textAreaToInpaint.getInpaintingRegion(i).setColorAdjustment(new ColorAdjustment(means[i], stdDevs[i]));
            }
            // This must run before the static maps are cleared, because it reads the previous
            // means, deviations and ratios from them.
            HashMap<Long, Double> tempLastInpaintingRatios = reuseLastInpaintingResult(textAreaForRenders, inpaintingResult, textAreaToInpaint, means, stdDevs, ratios);
            ArTranslateLog.info(TAG, "inpainting step 2, cost: " + (System.currentTimeMillis() - time) + "ms");
            previousMeans.clear();
            previousStds.clear();
            lastInpaintingRatios.clear();
            lastInpaintingRatios = tempLastInpaintingRatios;
            int i = 0;
            while (i < textAreaForRenders.length) {
                long ocrId = textAreaForRenders[i].getOcrId();
                previousMeans.put(ocrId, means[i]);
                previousStds.put(ocrId, stdDevs[i]);
                i++;
            }
            textAreaToInpaint.inpaintUninpainted(bgrMat, scale);
            MatFactory.getInstance().releaseMat(bgrMat);
            ArTranslateLog.info(TAG, "inpainting step 3, cost: " + (System.currentTimeMillis() - time) + "ms");
        }
        retLastInpaintingResult = textAreaToInpaint;
        return textAreaToInpaint;
    }

    /**
     * Returns the largest absolute difference over the first three channels; for example, (10, 20,
     * 30) against (12, 15, 31) gives 5.
     */
    private static double getScalarNorm(Scalar s1, Scalar s2) {
        double[] tempVals = new double[3];
        double retVal = 0.0d;
        for (int i = 0; i < 3; i++) {
            tempVals[i] = s1.val[i] - s2.val[i];
            retVal = retVal > Math.abs(tempVals[i]) ? retVal : Math.abs(tempVals[i]);
        }
        return retVal;
    }

    /**
     * Only growth triggers a new inpainting: a rise of more than 0.05, or reaching within 0.01 of
     * 1 from below. For example, 0.80 to 0.87 triggers, 0.97 to 0.995 triggers through the second
     * rule, and 0.90 to 0.60 does not.
     */
    private static boolean isNeedReinpaint(double lastRatio, double nowRatio) {
        if (nowRatio - lastRatio > RATIO_CHANGE_THRESHOLD) {
            return true;
        }
        if (lastRatio < 1.0d && Math.abs(nowRatio - 1.0d) < RATIO_EPSINON) {
            return true;
        }
        return false;
    }

    /**
     * A previous region is reused only when its OCR id matches, its ratio does not trigger
     * isNeedReinpaint, and its mean moved by at most 6 and its deviation by at most 8 in every
     * channel. Otherwise its slot is left for fresh inpainting and the current ratio is recorded.
     */
    private static HashMap<Long, Double> reuseLastInpaintingResult(TextAreaForRender[] textAreaForRenders, InpaintingResult lastInpaintingResult, InpaintingResult textAreaToInpaint, Scalar[] means, Scalar[] stdDevs, double[] ratios) {
        HashMap<Long, Double> tempLastInpaintingRatios = new HashMap<>(DEFAULT_CAPACITY);
        if (lastInpaintingResult == null || lastInpaintingResult.size() <= 0) {
            for (int i = 0; i < textAreaForRenders.length; i++) {
                tempLastInpaintingRatios.put(Long.valueOf(textAreaForRenders[i].getOcrId()), Double.valueOf(ratios[i]));
            }
            return tempLastInpaintingRatios;
        }
        for (int i = 0; i < textAreaForRenders.length; i++) {
            long ocrId = textAreaForRenders[i].getOcrId();
            boolean isNotFind = true;
            int j = 0;
            while (true) {
                if (j >= lastInpaintingResult.size()) {
                    break;
                }
                if (lastInpaintingResult.getInpaintingRegion(j).getOcrId() == ocrId) {
                    double lastRatio = lastInpaintingRatios.get(Long.valueOf(ocrId)).doubleValue();
                    double nowRatio = ratios[i];
                    if (isNeedReinpaint(lastRatio, nowRatio)) {
                        tempLastInpaintingRatios.put(Long.valueOf(ocrId), Double.valueOf(nowRatio));
                    } else {
                        double meanValueChange = getScalarNorm(previousMeans.get(Long.valueOf(ocrId)), means[i]);
                        double variationValueChange = getScalarNorm(previousStds.get(Long.valueOf(ocrId)), stdDevs[i]);
                        if (meanValueChange > 6.0d || variationValueChange > 8.0d) {
                            tempLastInpaintingRatios.put(Long.valueOf(ocrId), Double.valueOf(nowRatio));
                        } else {
                            // The reused adjustment keeps the source statistics from when the
                            // region was inpainted, so updating it with the current numbers maps
                            // that stored image toward the current colors.
                            lastInpaintingResult.getInpaintingRegion(j).getColorAdjustment().update(means[i], stdDevs[i]);
                            textAreaToInpaint.setInpaintedRegion(i, lastInpaintingResult.getInpaintingRegion(j));
                            // Removing the region from the old result keeps the release below from
                            // freeing it. The old ratio is kept, so drift is measured against the
                            // last inpainting.
                            lastInpaintingResult.remove(j);
                            tempLastInpaintingRatios.put(Long.valueOf(ocrId), Double.valueOf(lastRatio));
                        }
                    }
                    isNotFind = false;
                    break;
                } else {
                    j++;
                }
            }
            if (isNotFind) {
                tempLastInpaintingRatios.put(Long.valueOf(ocrId), Double.valueOf(ratios[i]));
            }
        }
        // Releases only the old regions that were not moved over.
        lastInpaintingResult.release();
        return tempLastInpaintingRatios;
    }
}
