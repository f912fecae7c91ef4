/*
 * Turns a frame's text lines and their translations into an array of TextAreaForRender, keeping
 * only lines inside a vertical band. getTextAreaForRenders derives the band from the surface size,
 * the orientation and two ratios, then extractTextAreasForRender filters each line with canAdd.
 * Non-partial lines become single areas, while partial lines sharing a group id are merged into
 * one curved area emitted once per group. Along the way it may switch the frame's target language
 * to en-us when text bound for Chinese is mostly non-CJK.
 */
package com.huawei.hivision.utils;

import android.text.TextUtils;

import com.huawei.hivision.Constants;
import com.huawei.hivision.Orientation;
import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.ocr.OcrInterface;
import com.huawei.hivision.ocr.OcrTextLine;
import com.huawei.hivision.translator.TranslatorController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.opencv.core.RotatedRect;
import org.opencv.core.Size;

/**
 * class TextRenderUtils for ocr render.
 */
public class TextRenderUtils {
    /**
     * ARRAY_LIST_INIT_SIZE
     */
    private static final int ARRAY_LIST_INIT_SIZE = 10;
    /**
     * private constructor
     */
    private TextRenderUtils() {
    }

    private static final String TAG = "TextRenderUtils";

    private static final String OCRAR_RENDERING = "OCRAR_Rendering";

    /**
     * Both sides of a line's rotated rect must be at least this long for the line to be drawn; it
     * starts at Constants.MIN_INPAINT_SIZE and is only read here.
     */
    private static int minRectSizeForRender = Constants.MIN_INPAINT_SIZE;

    private static final int DOUBLE = 2;

    private static final double MAX_Y = 9999.0;

    private static final double MIN_Y = -9999.0;

    private static final double MAX_CURVE_Y_DELTA_TIMES = 2.5;

    private static final double MAX_CURVE_Y_DELTA_HEIGHT = 500.0;

    /**
     * Minimum height in pixels of the focus region for rendering.
     */
    public static final int MIN_PIXEL = 1;

    /**
     * Check if this RotatedRect in region
     *
     * @param rect  to be check
     * @param yTop  area's top y value
     * @param yBtm  area's btm y value
     * @return true if in it
     */
    private static boolean canAdd(final RotatedRect rect, final String content, final float yTop,
                                  final float yBtm) {
        // Only the rect center is tested, inclusively, so a rect may extend past yTop or yBtm and
        // still pass.
        if (rect.center.y < yTop || rect.center.y > yBtm) {
            ArTranslateLog.debug(OCRAR_RENDERING, "boundingRect is too small");
            return false;
        }
        Size size = rect.size;
        // Either side below the threshold rejects the line; with a threshold of 10, a 40 by 8 rect
        // fails.
        if ((size.width < minRectSizeForRender) || size.height < minRectSizeForRender) {
            ArTranslateLog.debug(OCRAR_RENDERING, "Extraction: Rect is too small for inpainting: "
                    + rect + " < " + minRectSizeForRender);
            return false;
        }
        // Null or empty text rejects the line, since there would be nothing to draw.
        if (TextUtils.isEmpty(content)) {
            ArTranslateLog.debug(OCRAR_RENDERING, "Extraction: No translation");
            return false;
        }
        return true;
    }

    /**
     * conver list to array.
     *
     * @param collection for convert.
     * @return TextAreaForRender[] for render.
     */
    private static TextAreaForRender[] convertToAreaArray(final List<TextAreaForRender> collection) {
        // Builds a new TextAreaForRender for each entry from its getters, then sets group id,
        // block id and curve region, which the constructor does not take.
        int areaLength = collection.size();
        TextAreaForRender[] textAreaForRender = new TextAreaForRender[areaLength];
        for (int i = 0; i < areaLength; i++) {
            TextAreaForRender textAreaForRenders = new TextAreaForRender(collection.get(i).getTranslatedText(),
                    collection.get(i).getTrackedLocation(), collection.get(i).getMergedRect(),
                    collection.get(i).getOcrId(), collection.get(i).isCurve());
            textAreaForRenders.setGroupId(collection.get(i).getGroupId());
            textAreaForRenders.setBlockId(collection.get(i).getBlockId());
            textAreaForRenders.setCurveRegion(collection.get(i).getCurveRegion());
            textAreaForRender[i] = textAreaForRenders;
        }
        return textAreaForRender;
    }

    /**
     * Collect text rects and translations from ocr and translation result. Text area for
     * rendering may be moved out of input region, but must be strictly inside the full frame.
     *
     * @param frame frame with ocr and translate text.
     * @param yTop  focus region top.
     * @param yBtm  focus region btm.
     * @return collection of all text areas.
     */
    public static TextAreaForRender[] extractTextAreasForRender(final FrameInfo frame,
                                                                final float yTop, final float yBtm) {
        ArTranslateLog.info(TAG, "extractTextAreasForRender start");
        long beginTime = System.currentTimeMillis();
        Objects.requireNonNull(frame);

        // lines, items and rects are read by the same index up to lines.length, so the text and
        // rect arrays must be at least that long.
        OcrTextLine[] lines = frame.getTextBlock().getTextLines();
        // origin trans
        String[] items = frame.getTextBlock().getText();

        // Translations replace the block's own text only when a non-null, non-empty array comes
        // back; otherwise the untranslated strings are rendered.
        String[] translation = TranslatorController.getTranslatedText(items);
        if (translation != null && translation.length > 0) {
            items = translation;
        }
        // Checks the strings that will be rendered: if the source is auto and the target zh-CHS
        // but those strings hold more non-CJK than CJK chars, the frame's target language is
        // rewritten, even when rects turn out null below.
        if (isSpecialStatusForAutoToChinese(frame) && isEnglishTranslateOutput(items)) { // specific check function
            frame.setTargetLanguage("en-us");
        }
        RotatedRect[] rects = frame.getRotatedRects();
        List<TextAreaForRender> collection = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        if (null == rects) {
            ArTranslateLog.info(TAG, "extractTextAreasForRender fail end, cost: "
                + (System.currentTimeMillis() - beginTime) + "ms");
            return new TextAreaForRender[0];
        }
        // Records group ids already handled, so a group of partial lines yields at most one area,
        // built at its first line that passes canAdd.
        HashMap<Long, Boolean> partials = new HashMap<>(ARRAY_LIST_INIT_SIZE);
        for (int i = 0; i < lines.length; ++i) {
            if (canAdd(rects[i], items[i], yTop, yBtm)) {
                // This line's redirected rect is both tracked location and merged rect for a
                // single line, and only the tracked location for a merged group.
                RotatedRect newBoundingRect = CommonUtils.getReDirectionRect(rects[i]);
                long groupId = lines[i].getOcrGroupId();
                long ocrId = lines[i].getUniqueId();
                String oneTranslate = items[i];
                // A non-partial line becomes a straight area whose curve region is computed from a
                // one-element list holding its own redirected rect.
                if (!lines[i].isPartial()) {
                    if (canAdd(rects[i], items[i], yTop, yBtm)) {
                        TextAreaForRender textAreaForRender = new TextAreaForRender(oneTranslate,
                                newBoundingRect.clone(), newBoundingRect.clone(), ocrId, false);
                        textAreaForRender.setGroupId(groupId);
                        ArTranslateLog.info(TAG,
                            "groupId: " + groupId + " trackedCurveListSize: " + 1 + " length");
                        textAreaForRender.setCurveRegion(
                                CommonUtils.calcCurveRegionFromTracking(Arrays.asList(newBoundingRect)));
                        textAreaForRender.setBlockId(lines[i].getBlockId());
                        collection.add(textAreaForRender);
                    }
                } else {
                    // Later lines of a handled group are skipped. For example, partial lines A1
                    // and A2 in group A plus a non-partial line B yield two areas: one built at A1
                    // from both A rects with A1's text, and one for B.
                    if (partials.get(groupId) != null && partials.get(groupId)) {
                        ArTranslateLog.info(TAG, "has handled, ignore");
                        continue;
                    }
                    // The gathered rects include every line of the group, even ones canAdd would
                    // reject, so the merged rect and curve region can reach outside the band.
                    List<RotatedRect> trackedCurveList = getRectsByGroupId(lines, rects, groupId);
                    ArTranslateLog.info(TAG, "groupId: " + groupId + " trackedCurveListSize: "
                        + trackedCurveList.size());
                    if (trackedCurveList.size() != 0) {
                        RotatedRect mergedRect = CommonUtils.getMergedRect(trackedCurveList);
                        RotatedRect newMergedRect = CommonUtils.getReDirectionRect(mergedRect);
                        CurveRegion curveRegion = CommonUtils.calcCurveRegionFromTracking(trackedCurveList);
                        TextAreaForRender textAreaForRender = new TextAreaForRender(oneTranslate,
                                newBoundingRect.clone(), newMergedRect, ocrId, true);
                        textAreaForRender.setGroupId(groupId);
                        textAreaForRender.setBlockId(lines[i].getBlockId());
                        textAreaForRender.setCurveRegion(curveRegion);
                        collection.add(textAreaForRender);
                    }
                    // The group is marked handled even when no area was added, so it is not
                    // retried within this call.
                    partials.put(groupId, true);
                }
            }
        }
        ArTranslateLog.debug(OCRAR_RENDERING, "Extracted " + collection.size()
            + "/" + lines.length);

        TextAreaForRender[] textAreaForRender = convertToAreaArray(collection);
        ArTranslateLog.info(TAG, "extractTextAreasForRender success end, cost: "
            + (System.currentTimeMillis() - beginTime) + "ms");
        return textAreaForRender;
    }

    /**
     * Get RotatedRect by group id.
     *
     * @param lines for ocr text lines.
     * @param rects for rotated rect.
     * @param groupId for ocr translate input group id.
     * @return rotated rect list.
     */
    private static List<RotatedRect> getRectsByGroupId(final OcrTextLine[] lines, final RotatedRect[] rects,
                                                       final long groupId) {
        // Scans every line and clones the rect at each index whose group id matches, in line
        // order, so the list holds copies rather than the frame's own rects.
        List<RotatedRect> trackedCurveList = new ArrayList<>(ARRAY_LIST_INIT_SIZE);
        int count = lines.length;
        for (int j = 0; j < count; j++) {
            if (lines[j].getOcrGroupId() == groupId) {
                trackedCurveList.add(rects[j].clone());
            }
        }
        return trackedCurveList;
    }

    /**
     * get each text area for render
     */
    public static TextAreaForRender[] getTextAreaForRenders(final OcrInterface ocrController,
                                                            final float startRatio, final float endRatio,
                                                            final Orientation orientation, final FrameInfo frame) {
        if (null == frame) {
            return new TextAreaForRender[0];
        }
        if (null == ocrController) {
            ArTranslateLog.debug(OCRAR_RENDERING, "ocr controller is null");
            return new TextAreaForRender[0];
        }
        int height = ocrController.getSurfaceHeight();
        int width = ocrController.getSurfaceWidth();
        float yTop;
        float yBtm;
        // With height 1000, startRatio 0.1 and endRatio 0.2, the default case gives yTop 200 and
        // yBtm 900, while ROTATE_180 gives 100 and 800; for 90 degree rotations the band is 0 to
        // the surface width and the ratios are ignored.
        if (orientation == Orientation.ROTATE_90_CLOCKWISE
                || orientation == Orientation.ROTATE_90_COUNTERCLOCKWISE) {
            yTop = 0;
            yBtm = width;
        } else if (orientation == Orientation.ROTATE_180) {
            yTop = height * startRatio;
            yBtm = height * (1 - endRatio);
        } else {
            yTop = height * endRatio;
            yBtm = height * (1 - startRatio);
        }
        // The band must be more than MIN_PIXEL tall; a band of zero or negative height, such as
        // when the ratios sum to 1 or more, returns an empty array.
        if ((yBtm - yTop) > MIN_PIXEL) {
            return extractTextAreasForRender(frame, yTop, yBtm);
        }
        return new TextAreaForRender[0];
    }

    /****************************** function for Translate output language. ******************************/
    /**
     * Is en output
     *
     * @param allTranslates allTranslate
     * @return If output en
     */
    private static boolean isEnglishTranslateOutput(final String[] allTranslates) {
        // Counts chars across all strings, with null entries adding nothing; spaces, digits and
        // Latin punctuation count as non-CJK, and a tie returns false. For example, "Hello 你好" has
        // six non-CJK and two CJK chars, so the result is true.
        if (allTranslates == null) {
            return false;
        }
        int allCnt = allTranslates.length;
        int charLength;
        int enCount = 0;
        int cnCount = 0;
        for (int j = 0; j < allCnt; j++) {
            charLength = allTranslates[j] == null ? 0 : allTranslates[j].length();
            for (int k = 0; k < charLength; k++) {
                if (StringUtils.isCJKByRange(allTranslates[j].charAt(k))) {
                    cnCount++;
                } else {
                    enCount++;
                }
            }
        }
        return enCount > cnCount;
    }

    private static boolean isSpecialStatusForAutoToChinese(final FrameInfo frameInfo) {
        // frameInfo must be non-null, and both language codes must match exactly, including case.
        return "auto".equals(frameInfo.getSourceLanguage()) &&
                "zh-CHS".equals(frameInfo.getTargetLanguage());
    }
}
