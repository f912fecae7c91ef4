/*
 * Prepares rotated rectangles for rendering translated text over OCR regions, and paints that text
 * onto a copy of the captured image. adujstTextRegions and adjustTextRegions both copy each
 * region's translated text and tracked rectangle into caller-supplied arrays that share
 * textRegions' indices, then reshape the rectangles. The first adjusts them for screen orientation
 * and gives every line of a block one height; the second pulls adjacent rectangles apart where
 * they overlap. drawCurveAreas works instead from each region's curve: it covers the old text with
 * a blurred background-coloured path, writes the translation along the curve's centre line, and
 * records in a static flag whether anything was drawn.
 */
package com.huawei.hivision.utils;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.inpainting.InpaintingResult;
import com.huawei.hivision.ocr.OcrImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;

/**
 * Get draw areas.
 *
 */
public class CalcDrawAreasUtils {
    // set line height differ multiple
    private static final double SINGLE_LINE_WRAPPER_HEIGHT_TIMES = 1.075;

    // text size differ multiple
    private static final double SINGLE_LINE_TEXT_HEIGHT_TIMES = 0.925;

    private static final int HASH_MAP_INIT_SIZE = 16;

    private static final int ARRAY_LIST_INIT_SIZE = 10;

    // whether the last drawCurveAreas call has drawn any text
    private static boolean isHasTextDraw = false;

    private static final int ROTATE_180 = 180;

    private static final int ROTATE_90 = 90;

    private CalcDrawAreasUtils() {
    }

    /**
     * <p>Render region overlapping detect.</p>
     */
    public static void adujstTextRegions(String[] translatedTexts, RotatedRect[] trackRects,
                                         RotatedRect[] rotatedRects, TextAreaForRender[] textRegions,
                                         Orientation orientation) {
        // Detect programmer errors. We'll know if below copies cause NullPointerException.
        for (int i = 0; i < textRegions.length; i++) {
            translatedTexts[i] = textRegions[i].getTranslatedText();
            trackRects[i] = textRegions[i].getTrackedLocation();
            // Enlarge line height by 1.075 times
            trackRects[i].size.height *= SINGLE_LINE_WRAPPER_HEIGHT_TIMES;

            Size size = textRegions[i].getTrackedLocation().size;
            Point center = textRegions[i].getTrackedLocation().center;
            double angle = textRegions[i].getTrackedLocation().angle;

            // Requires all four arrays to be non-null and at least as long as textRegions, with no
            // null region or tracked location, since nothing here is guarded.
            rotatedRects[i] = new RotatedRect(center, size, angle);
        }

        // Quarter turns swap width and height and shift the angle: width 200, height 40 and angle
        // 10 under ROTATE_90_CLOCKWISE become width 40, height 200 and angle 100; ROTATE_180 keeps
        // the size and adds 180 degrees.
        if (orientation != Orientation.ROTATE_0) {
            for (int i = 0; i < textRegions.length; i++) {
                if (orientation == Orientation.ROTATE_90_CLOCKWISE
                        || orientation == Orientation.ROTATE_90_COUNTERCLOCKWISE) {
                    double tmp = rotatedRects[i].size.width;
                    rotatedRects[i].size.width = rotatedRects[i].size.height;
                    rotatedRects[i].size.height = tmp;
                }

                switch (orientation) {
                    case ROTATE_90_COUNTERCLOCKWISE:
                        rotatedRects[i].angle -= ROTATE_90;
                        break;
                    case ROTATE_90_CLOCKWISE:
                        rotatedRects[i].angle += ROTATE_90;
                        break;
                    case ROTATE_180:
                        rotatedRects[i].angle += ROTATE_180;
                        break;
                    default:
                        break;
                }
            }
        }

        // Applied after the swap, so it scales the final height: in the example, 200 becomes 185.
        for (int i = 0; i < textRegions.length; i++) {
            // Shrink text height to 0.925 times.
            rotatedRects[i].size.height *= SINGLE_LINE_TEXT_HEIGHT_TIMES;
        }

        // Heights are then averaged per block, so the lines of one block render at one size.
        setNonOverlapRegions(textRegions, rotatedRects);
    }

    /**
     * <p>Render region overlapping detect</p>.
     */
    public static void adjustTextRegions(String[] translatedTexts, RotatedRect[] trackRects,
                                         RotatedRect[] rotatedRects, TextAreaForRender[] textRegions) {
        // Any null array makes this a no-op; null regions, or regions without a tracked location,
        // are skipped and their slots left as they were.
        if (translatedTexts == null || trackRects == null || rotatedRects == null || textRegions == null) {
            return;
        }
        for (int i = 0; i < textRegions.length; i++) {
            if (textRegions[i] != null && textRegions[i].getTrackedLocation() != null) {
                translatedTexts[i] = textRegions[i].getTranslatedText();
                trackRects[i] = textRegions[i].getTrackedLocation();
                Size size = textRegions[i].getTrackedLocation().size;
                Point center = textRegions[i].getTrackedLocation().center;
                double angle = textRegions[i].getTrackedLocation().angle;
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", "textAngle: " + angle);
                rotatedRects[i] = new RotatedRect(center, size, angle);
            }
        }

        // Render inpainted(removed text) image.
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "Rendering inpainted image.");

        // Neighbours are compared in index order. When they overlap, both heights shrink by the
        // overlap and the centres move overlap/2 apart, i toward smaller y and i+1 toward larger
        // y: heights 30 and 28 with overlap 6 become 24 and 22, with centres shifted by -3 and +3.
        // The already shrunk rect i+1 is then compared with i+2.
        for (int i = 0; i < textRegions.length - 1; i++) {
            double overlap = GeometryUtils.calcRotatedRectOverlap(rotatedRects[i], rotatedRects[i + 1]);
            if (overlap > 0.0) {
                double height = rotatedRects[i].size.height - overlap;
                rotatedRects[i].center = new Point(rotatedRects[i].center.x, rotatedRects[i].center.y - overlap / 2);
                rotatedRects[i].size = new Size(rotatedRects[i].size.width, height);

                double height2 = rotatedRects[i + 1].size.height - overlap;
                rotatedRects[i + 1].center = new Point(rotatedRects[i + 1].center.x, rotatedRects[i + 1].center.y
                        + overlap / 2);
                rotatedRects[i + 1].size = new Size(rotatedRects[i + 1].size.width, height2);
            }
        }
    }

    /**
     * Returns null when any argument is null; otherwise it returns a new ARGB_8888 bitmap and
     * leaves the image's own bitmap unchanged.
     */
    public static Bitmap drawCurveAreas(TextAreaForRender[] textRegions, OcrImage image, String language,
                                        InpaintingResult inpaintingResult) {
        if (textRegions == null || image == null || language == null || inpaintingResult == null) {
            return null;
        }
        long start = System.currentTimeMillis();
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "PerfMarker_drawCurve_Start");
        Bitmap inputImg = image.getBitmap();

        // Copying with mutable set to true gives a bitmap that the Canvas can draw into.
        Bitmap inpainting = inputImg.copy(Bitmap.Config.ARGB_8888, true);

        Canvas canvas = new Canvas(inpainting);
        Paint paint = new Paint();

        // Cleared on each call and set once any region with curve points is drawn; read through
        // isHasTextDraw.
        isHasTextDraw = false;
        float charWidthFactor = OcrEngineUtils.getCharWidthFactor(language);
        for (int i = 0; i < textRegions.length; ++i) {
            if (textRegions[i] == null) {
                continue;
            }
            // A region is skipped when inpaintingResult has no region at the same index, since
            // both colours come from there.
            if (inpaintingResult.getInpaintingRegion(i) == null) {
                continue;
            }
            CurveRegion cr = textRegions[i].getCurveRegion();
            // draw circle
            paint.setColor(inpaintingResult.getInpaintingRegion(i).getBackgroundColor());
            paint.setStyle(Paint.Style.FILL);
            paint.setStrokeWidth(1);
            int count = cr.getLength();
            // A curve with no points draws nothing for that region.
            if (count > 0) {
                Point[] centers = new Point[count];
                double textLength = 0;
                double heightSum = 0;
                // textHeight becomes the mean distance between matched up and down points; centers
                // are their midpoints, and textLength is the length of the polyline through them.
                for (int j = 0; j < count; ++j) {
                    heightSum += CommonUtils.getDistance(cr.getUpPoints()[j], cr.getDownPoints()[j]);
                    centers[j] = CommonUtils.getCenter(cr.getUpPoints()[j], cr.getDownPoints()[j]);
                }
                float textHeight = (float) (heightSum / count);
                for (int j = 1; j < count; ++j) {
                    textLength += CommonUtils.getDistance(centers[j - 1], centers[j]);
                }
                // The covering path is filled in the background colour with a normal blur whose
                // radius follows the text height, hiding the original text.
                Path path = OcrEngineUtils.getCurveCirclePath(cr);

                float blurRadius = OcrEngineUtils.getBlurRadius(textHeight);
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(path, paint);
                // reset clears the blur mask and colour so that they do not apply to the text,
                // which is why every text setting is applied after it.
                paint.reset();

                // draw text
                Path textPath = OcrEngineUtils.getTextPath(centers);
                paint.setColor(inpaintingResult.getInpaintingRegion(i).getFontColorBgra());
                // Example: three point pairs each 20 apart give textHeight 20 and a text size of
                // 16.
                float text_size = textHeight * 0.8f;
                // The leading space counts toward the character count used for averWidth.
                String textForRender = " " + textRegions[i].getTranslatedText();

                paint.setAntiAlias(true);
                paint.setDither(true);
                // Average advance per character along the curve: textLength 100 over " hello" (6
                // chars) with factor 1 gives 16.67, which is not below 16, so scaleX stays 1;
                // factor 0.8 gives 13.33 and scaleX 0.833, narrowing the glyphs to fit the path.
                float averWidth = Double.valueOf(textLength).floatValue() / textForRender.length()
                        * charWidthFactor;
                float scaleX = 1;
                if (averWidth < text_size) {
                    scaleX = averWidth / text_size;
                }
                paint.setTextSize(text_size);
                paint.setTextScaleX(scaleX);
                // Text starts at the start of the path, and the vertical offset averWidth / 2.2,
                // 7.58 in the first example, shifts it off the centre line.
                canvas.drawTextOnPath(textForRender, textPath, 0f, averWidth / 2.2f, paint);
                isHasTextDraw = true;
            }
        }
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "PerfMarker_drawCurve_End, cost: "
                + (System.currentTimeMillis() - start) + "ms");
        return inpainting;
    }

    /**
     * Reflects only the most recent drawCurveAreas call, because the flag is static and shared by
     * all callers.
     */
    public static boolean isHasTextDraw() {
        return isHasTextDraw;
    }

    /**
     * For each block id not yet handled, collects every index with that id and sets all their
     * heights to the mean: block 7 with heights 30 and 40 gives 35 to both. The map marks handled
     * ids so that later members of the same block are skipped. No region may be null, and the scan
     * is quadratic in the number of regions.
     */
    private static void setNonOverlapRegions(TextAreaForRender[] textRegions, RotatedRect[] rotatedRects) {
        HashMap<Long, Boolean> adjustBlockIds = new HashMap<>(HASH_MAP_INIT_SIZE);
        for (int i = 0; i < textRegions.length; i++) {
            long blockId = textRegions[i].getBlockId();
            if (adjustBlockIds.get(blockId) != null && adjustBlockIds.get(blockId)) {
                ArTranslateLog.info("ocrar_2019_Mar18_1950", "has handled adjust, ignore");
                continue;
            }

            List<Integer> identicalIndexes = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
            double sum = 0;
            for (int j = 0; j < textRegions.length; j++) {
                if (textRegions[j].getBlockId() == blockId) {
                    identicalIndexes.add(j);
                    sum += (rotatedRects[j].size.height);
                }
            }
            double average = sum / identicalIndexes.size();
            Iterator<Integer> iterator = identicalIndexes.iterator();
            while (iterator.hasNext()) {
                int index = iterator.next();
                rotatedRects[index].size.height = average;
            }
            adjustBlockIds.put(blockId, true);
        }
    }
}
