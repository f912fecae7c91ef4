package com.huawei.hivision.utils;

import android.graphics.Bitmap;
import android.graphics.Path;

import com.huawei.hivision.Language;
import com.huawei.hivision.config.FrameInfo;

import java.util.Locale;

import org.opencv.core.Point;

/**
 * A set of utility functions used by the OCR engine
 */
public class OcrEngineUtils {
    private static final String TAG = "ocrar_2019_Mar18_1950";
    private static final int MAX_WIDTH_AND_HEIGHT = 2560;
    private static final float MAX_BLUR_RADIUS = 5.0f;
    private static final int BLUR_DIVIDER = 10;
    private static final int LOW_HEIGHT = 30;
    private static final float CHINESE_WIDTH_FACTOR = 1.0f;
    private static final float ENGLISH_WIDTH_FACTOR = 2.15f;
    private static final float FRENCH_WIDTH_FACTOR = 2.15f;
    private static final float GERMAN_WIDTH_FACTOR = 2.14f;
    private static final float ITALIAN_WIDTH_FACTOR = 2.16f;
    private static final float JAPANESE_WIDTH_FACTOR = 1.0f;
    private static final float KOREAN_WIDTH_FACTOR = 1.27f;
    private static final float PORTUGUESE_WIDTH_FACTOR = 2.08f;
    private static final float RUSSIAN_WIDTH_FACTOR = 1.82f;
    private static final float SPANISH_WIDTH_FACTOR = 2.16f;

    private OcrEngineUtils() {
        // Empty constructor
    }

    /**
     * Determine if the input image is invalid in terms of width and height.
     * Valid width and height must be in the intervals of [1, 2560]
     *
     * @param frameInput input image
     * @param width width
     * @param height height
     * @return true if the input image or its width and height are invalid
     */
    public static boolean checkStillImage(final Bitmap frameInput, final int width,
                                          final int height) {
        // Returns true for invalid input. The bitmap's own size only has to be at least 1x1. The
        // separate width and height arguments must each lie in [1, 2560].
        if (null == frameInput || frameInput.getHeight() < 1 || frameInput.getWidth() < 1) {
            ArTranslateLog.error(TAG, "null input image or image too small to translate");
            return true;
        }
        return checkWidthAndHeight(width, height);
    }

    /**
     * Returns true when invalid. Width is tested first, so when both values are out of range only
     * the width is logged.
     */
    private static boolean checkWidthAndHeight(final int width, final int height) {
        if (width > 0 && width <= MAX_WIDTH_AND_HEIGHT) {
            if (height > 0 && height <= MAX_WIDTH_AND_HEIGHT) {
                return false;
            }
            ArTranslateLog.error(TAG, "height is " + height);
            return true;
        }
        ArTranslateLog.error(TAG, "width is " + width);
        return true;
    }

    /**
     * Determine if the preview size and other parameters are invalid to start a translate video
     *
     * @param width preview width
     * @param height preview height
     * @param hasFontFiles font files
     * @return true if any of the parameters passed in is invalid
     */
    public static boolean checkTranslateVideo(final int width, final int height,
                                              final boolean hasFontFiles) {
        ArTranslateLog.debug(TAG, String.format(Locale.ROOT,
                "Start translate video for the frame size of (%d, %d)", width, height));
        // Size is validated before fonts, so a missing-font error is reported only for a valid
        // size. Bounds are inclusive: 2560 passes, 2561 and 0 fail.
        if (width > 0 && width <= MAX_WIDTH_AND_HEIGHT) {
            if (height > 0 && height <= MAX_WIDTH_AND_HEIGHT) {
                if (!hasFontFiles) {
                    ArTranslateLog.error(TAG, "not font files");
                    return true;
                }
                return false;
            }
            ArTranslateLog.error(TAG, "Illegal parameter, height is " + height);
            return true;
        }
        ArTranslateLog.error(TAG, "Illegal parameter, width is " + width);
        return true;
    }

    /**
     * Get char width factor
     *
     * @param language The language
     * @return The char width factor
     */
    public static float getCharWidthFactor(final String language) {
        // Keys match case-sensitively. "EN" has its own case, but the "en" produced by
        // getLanguageCode falls to the default, which gives the same English factor. A null
        // language throws NullPointerException from the string switch.
        float charWidthFactor;
        switch (language) {
            case "zh-CHS":
                charWidthFactor = CHINESE_WIDTH_FACTOR;
                break;
            case "EN":
                charWidthFactor = ENGLISH_WIDTH_FACTOR;
                break;
            case "de":
                charWidthFactor = GERMAN_WIDTH_FACTOR;
                break;
            case "es":
                charWidthFactor = SPANISH_WIDTH_FACTOR;
                break;
            case "fr":
                charWidthFactor = FRENCH_WIDTH_FACTOR;
                break;
            case "it":
                charWidthFactor = ITALIAN_WIDTH_FACTOR;
                break;
            case "ja":
                charWidthFactor = JAPANESE_WIDTH_FACTOR;
                break;
            case "ko":
                charWidthFactor = KOREAN_WIDTH_FACTOR;
                break;
            case "pt":
                charWidthFactor = PORTUGUESE_WIDTH_FACTOR;
                break;
            case "ru":
                charWidthFactor = RUSSIAN_WIDTH_FACTOR;
                break;
            case "auto":
            case "en-us":
            default:
                charWidthFactor = ENGLISH_WIDTH_FACTOR;
                break;
        }
        return charWidthFactor;
    }

    /**
     * Get the language code used by the OCR engine
     *
     * @param translator The language
     * @return The language code, or an empty string if unsupported
     */
    public static String getLanguageCode(final Language translator) {
        if (null == translator) {
            ArTranslateLog.error(TAG, "Language is null");
            return "";
        }
        String languageConst = LanguageCode.getLanguageCode(translator);
        if (null == languageConst) {
            ArTranslateLog.error(TAG,
                    String.format(Locale.ROOT, "Unsupported language %s", translator));
            return "";
        }
        // Rewrites codes to the spellings getCharWidthFactor recognises. For example, "zh" becomes
        // "zh-CHS" and "jp" becomes "ja". Any code not listed is returned unchanged.
        if ("zh".equals(languageConst)) {
            languageConst = "zh-CHS";
        } else if ("jp".equals(languageConst)) {
            languageConst = "ja";
        } else if ("kor".equals(languageConst)) {
            languageConst = "ko";
        } else if ("EN".equals(languageConst)) {
            languageConst = "en";
        }
        return languageConst;
    }

    /**
     * Get text path
     *
     * @param quad A Quad of the text
     * @return Text path of the input quad
     */
    public static Path getTextPath(final Point[] quad) {
        // The first point starts the contour and each later point adds a straight segment. The
        // path is not closed. An empty array yields an empty Path, and a null array throws.
        Path textPath = new Path();
        for (int i = 0; i < quad.length; i++) {
            if (i == 0) {
                textPath.moveTo((float) quad[i].x, (float) quad[i].y);
            } else {
                textPath.lineTo((float) quad[i].x, (float) quad[i].y);
            }
        }
        return textPath;
    }

    /**
     * Render curve circle path.
     *
     * @param curveRegion for curve region.
     * @return path for render
     */
    public static Path getCurveCirclePath(final CurveRegion curveRegion) {
        // Traces the upper edge forward, then the lower edge backward, so the outline goes round
        // the region once without crossing itself. close() joins the last lower point to the first
        // upper point. Both point arrays must hold at least getLength() entries.
        Path path = new Path();
        int length = curveRegion.getLength();
        for (int i = 0; i < length; i++) {
            if (i == 0) {
                path.moveTo((float) curveRegion.getUpPoints()[i].x, (float) curveRegion.getUpPoints()[i].y);
            } else {
                path.lineTo((float) curveRegion.getUpPoints()[i].x, (float) curveRegion.getUpPoints()[i].y);
            }
        }
        for (int i = length - 1; i >= 0; i--) {
            path.lineTo((float) curveRegion.getDownPoints()[i].x, (float) curveRegion.getDownPoints()[i].y);
        }
        path.close();
        return path;
    }

    /**
     * To Judge if render the original frame.
     *
     * @param frame The FrameInfo to be translated
     * @return true if the frame is not null and has no text lines
     */
    public static boolean renderOriginalFrame(final FrameInfo frame) {
        // True only for a non-null frame whose text block has zero lines. A null frame and a frame
        // with lines both give false.
        if (null == frame || frame.getTextBlock().getTextLines().length != 0) {
            return false;
        }
        return true;
    }

    /**
     * One tenth of minLength, clamped to the range 1.0 to 5.0. For example, 20 gives 1.0 because
     * it is below 30, 40 gives 4.0, and 80 gives 5.0 after the cap. The result jumps from 1.0 at
     * 29.9 to 3.0 at 30.
     */
    public static float getBlurRadius(final float minLength) {
        float blurRadius = minLength / BLUR_DIVIDER;
        if (minLength < LOW_HEIGHT) {
            blurRadius = 1.0f;
        }
        if (blurRadius > MAX_BLUR_RADIUS) {
            blurRadius = MAX_BLUR_RADIUS;
        }

        return blurRadius;
    }
}
