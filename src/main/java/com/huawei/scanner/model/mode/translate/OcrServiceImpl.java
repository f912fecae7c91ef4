/*
 * Runs on-device text recognition for translation. scan rotates a camera preview frame, asks the
 * shared OCR engine for the line or word near the scan center, and turns the first recognized line
 * into an OcrResult with cleaned text and a screen-scaled bounding box. scanTouchTranslate instead
 * recognizes several regions of a bitmap and joins the text of every line, without a box. The
 * pixel ratio given to scan is kept in mRatio and read later by genRect, so box scaling depends on
 * the most recent scan call.
 */
package com.huawei.scanner.model.mode.translate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.scanner.model.api.Image;
import com.huawei.scanner.util.AppUtil;
import com.huawei.base.log.Logger;
import com.huawei.scanner.touch.util.StringUtil;
import com.huawei.scanner.basicmodule.util.picture.YUVUtil;
import com.ocrlib.textLineInfo;

public class OcrServiceImpl implements OcrService {
    /**
     * Image pixels per screen pixel, taken from the last scan call. genRect divides coordinates by
     * it, so it must be set before any box is built.
     */
    private float mRatio;

    @Override
    public OcrResult scan(Image image, Rect scanFrame, Point scanCenter, float ratioPixel, int originLang,
            int ocrType) {
        // Both values are fixed at 1 and passed straight to the engine as the image type and word
        // direction arguments.
        int nImageType = 1;
        int wordDir = 1;
        byte[] imageBuffer = image.getBytes();
        mRatio = ratioPixel;

        int yuvWidth = image.mPreviewWidth;
        int yuvHeight = image.mPreviewHeight;
        // The raw preview buffer is rotated by the camera orientation reported with the image
        // before recognition.
        byte[] rotateYuvData = YUVUtil.INSTANCE.rotate(imageBuffer, yuvWidth, yuvHeight, image.mCameraOrientation);

        // Height and width are passed in swapped order, so the engine treats the preview height as
        // the width of the rotated frame.
        textLineInfo[] textLineInfo = OcrEngineService.getInstance()
                .recognizeLineOrWord(rotateYuvData, yuvHeight, yuvWidth, scanFrame, nImageType, wordDir,
                        originLang, scanCenter.x, scanCenter.y, ocrType);

        // The same swapped pair becomes the seed size in genRect. The word flag decides which
        // cleanup toOcrResult applies.
        return toOcrResults(textLineInfo, yuvHeight, yuvWidth,
                LanguageManager.isWordRecognise(ocrType));
    }

    @Override
    public OcrResult scanTouchTranslate(Bitmap bmpColor, int[][] rectArrary, Image image, Rect scanFrame,
            Point scanCenter, float ratioPixel, int originLang, int ocrType) {
        // Logging reads indices 0 to 3 of each row, so every row must have at least four entries
        // or this throws.
        for (int i = 0; i < rectArrary.length; i++) {
            Logger.d("Scan_OcrServiceImpl",
                    "scanTouchTranslate: " + rectArrary[i][0] + "  " + rectArrary[i][1] + "  " + rectArrary[i][2]
                            + "  " + rectArrary[i][3]);
        }
        int nFlag = 1;
        int nPortrait = 1;

        // nPortrait is passed for two engine parameters. No rotation or ratio is applied on this
        // path, and mRatio is left unchanged.
        textLineInfo[] textLineInfos = OcrEngineService.getInstance()
                .recognizeBmpImageMutilRoiLine(bmpColor, rectArrary, nPortrait, nPortrait, originLang, nFlag);

        StringBuilder builder = new StringBuilder();
        OcrResult result = null;
        // Null or empty engine output yields null rather than an empty result, so callers must
        // handle null.
        if (textLineInfos == null || textLineInfos.length == 0) {
            return null;
        } else {
            // Lines are joined in engine order with a space after each, so the text keeps a
            // trailing space: lines "a" and "b" give "a b ". The result carries no box.
            for (int i = 0; i < textLineInfos.length; i++) {
                builder.append(textLineInfos[i].mStrTextLine).append(" ");
            }
            result = new OcrResult(builder.toString(), null);
        }

        return result;
    }

    private OcrResult toOcrResults(textLineInfo[] textLineInfo, int bitmapWidth, int bitmapHeight,
            boolean isWordRecognise) {
        if (textLineInfo == null || textLineInfo.length == 0) {
            return null;
        }

        // Only the first recognized line is used, and any further lines are dropped.
        return toOcrResult(textLineInfo[0], bitmapWidth, bitmapHeight, isWordRecognise);
    }

    private OcrResult toOcrResult(textLineInfo textLineInfo, int bitmapWidth, int bitmapHeight,
            boolean isWordRecognise) {
        OcrResult result = null;

        // Empty engine text skips all cleanup and returns null.
        if (!StringUtil.isEmptyString(textLineInfo.mStrTextLine)) {
            String text = textLineInfo.mStrTextLine;
            Logger.d("Scan_OcrServiceImpl", "ocr result:" + text);
            // 单词模式去除标点符号
            if (isWordRecognise) {
                // Inside this class, " -(" is a range from space to '(', so word mode also strips
                // spaces and marks such as ! and &. For example, "hi, you!" becomes "hiyou". Each
                // run of the listed characters is removed before trimming.
                text = text.replaceAll(
                        "[\\\\ -()*+./?\\[\\]^{}|$~,\u201c\u201d\"!#%&:;"
                                + "<=>'@\u3001\u3002\u00b7\uff5e\u2026\u2018\u2019\u3014\u3015\u3008\u3009\u300a\u300b"
                                + "\u300c\u300d\u300e\u300f\u3016\u3017\u3010\u3011\u2225\u2260\uffe5\uffe1\u20ac\uffe0"
                                + "\u2030\u00a7\u2606\u2605\u25c7\u25c6\u25b3\u25b2\u203b\u00b1\u00d7\u00f7\u2211\u220f"
                                + "\u221a\u2642\u2640\u00b0\u2103\u00a4\u2116\u25ce\u25cb"
                                + "\u25cf\u25a1\u25a0\u25bd\u25bc\u2192\u2190\u2191\u2193\ufe35\ufe36\ufe39\ufe3a\ufe3f"
                                + "\ufe40\ufe3d\ufe3e\ufe41\ufe42\ufe43\ufe44\ufe3b\ufe3c\ufe37\ufe38]+",
                        "")
                        .trim();
            } else {
                // Outside word mode, ordinary punctuation is kept and each run of the listed
                // symbols becomes one space. The text is then trimmed, so symbols at either end
                // disappear entirely.
                text = text.replaceAll("[\u00a7\u2606\u2605\u25c7\u25c6\u25b3\u25b2\u203b\u2642\u2640\u00a4\u2116"
                                + "\u25ce\u25cb\u25cf\u25a1\u25a0\u25bd\u25bc\ufe35\ufe36\ufe39\ufe3a\ufe3f\ufe40\ufe3d"
                                + "\ufe3e\ufe41\ufe42\ufe43\ufe44\ufe3b\ufe3c\ufe37\ufe38]+",
                        " ")
                        .trim();
            }

            Logger.d("Scan_OcrServiceImpl", "text:" + text);
            // Cleanup can leave nothing, for example a line of only punctuation in word mode, and
            // that case also returns null.
            if (!StringUtil.isEmptyString(text)) {
                Rect rect = genRect(textLineInfo.mArrRectCharsPos, bitmapWidth, bitmapHeight);
                // Boxes shorter than 8 dp on screen count as no result. An empty character array
                // leaves genRect with its inverted seed, whose negative height also fails this
                // check.
                if (rect.height() >= AppUtil.dpToPixel(8.0f)) {
                    result = new OcrResult(text, rect);
                }
            }
        }
        return result;
    }

    private Rect genRect(Rect[] rectChar, int bitmapWidth, int bitmapHeight) {
        // The seed is inverted, with left and top at the far edge and right and bottom at zero, so
        // any character box inside the frame replaces all four sides.
        Rect rcLine = new Rect(bitmapWidth, bitmapHeight, 0, 0);
        for (int i = 0; i < rectChar.length; i++) {
            if (rectChar[i].left < rcLine.left) {
                rcLine.left = rectChar[i].left;
            }

            if (rectChar[i].top < rcLine.top) {
                rcLine.top = rectChar[i].top;
            }

            if (rectChar[i].right > rcLine.right) {
                rcLine.right = rectChar[i].right;
            }

            if (rectChar[i].bottom > rcLine.bottom) {
                rcLine.bottom = rectChar[i].bottom;
            }
        }
        // Dividing by mRatio maps image pixels to screen pixels and truncates toward zero. For
        // example, a 1080-pixel preview height on a 1440-pixel-wide screen gives a ratio of 0.75,
        // and a left edge of 300 becomes 400.
        Rect inprecise = new Rect((int) (rcLine.left / mRatio), (int) (rcLine.top / mRatio),
                (int) (rcLine.right / mRatio), (int) (rcLine.bottom / mRatio));
        return inprecise;
    }
}
