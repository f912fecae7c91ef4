/*
 * OCR contract that turns an image region into an OcrResult; the capture flow uses
 * scanTouchTranslate, passing a bitmap and region rects.
 */
package com.huawei.scanner.model.mode.translate;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

import com.huawei.scanner.model.api.Image;

public interface OcrService {
    OcrResult scan(Image image, Rect rect, Point point, float ratio, int targetLang, int sprOrWord);

    OcrResult scanTouchTranslate(Bitmap bTouchTranslate, int[][] rects, Image image, Rect rect, Point point, float ratio, int targetLang, int sprOrWord);
}
