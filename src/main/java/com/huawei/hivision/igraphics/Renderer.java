/*
 * Declares a lower-level drawing back end that is started on a Surface with a given width and
 * height, draws frames through render, and is ended with stop.
 */
package com.huawei.hivision.igraphics;

import android.content.res.AssetManager;
import android.view.Surface;

import com.huawei.hivision.Orientation;

import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;

public interface Renderer {
    Orientation getOrientation();
    int getRenderTranslate();
    void setOrientation(Orientation orientation);
    void setTranslationLanguage(String userLanguage);
    void setTranslationLanguageFont(String langCode, String fontAssetFilepath);

    boolean start(AssetManager assetManager, Surface surface, int width, int height);
    /**
     * Takes OpenCV Mat and RotatedRect arrays directly, so this interface does not depend on the
     * OCR or inpainting types.
     */
    void render(Mat imageValue, String[] translatedStrings, RotatedRect[] ocrRects, RotatedRect[] inpaintRects, long[] trackedObjectIds, Mat[] inpaintedImages, double[] topColors, double[] bottomColors, int[] eraseTypes);
    void stop();
}
