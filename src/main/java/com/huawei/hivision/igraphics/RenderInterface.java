/*
 * Declares what a renderer of translated text offers to the rest of the pipeline: setup on an
 * Android Surface with an AssetManager and Looper, either for live frames or for one still OpenCV
 * image, per-frame rendering from OCR images, text areas and inpainting results, and changes at
 * run time to language, font, orientation, surface size and translated strings.
 */
package com.huawei.hivision.igraphics;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.huawei.hivision.MessageCallback;
import com.huawei.hivision.Orientation;
import com.huawei.hivision.RenderListener;
import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.inpainting.InpaintingResult;
import com.huawei.hivision.ocr.OcrImage;

import org.opencv.core.Mat;

public interface RenderInterface {
    int getRenderState();

    Handler getRenderingHandler();

    String[] getTranslatedText();

    boolean initRenderer(AssetManager assetManager, Surface surface, Looper looper, String language);

    void initRendererStillImage(AssetManager assetManager, Surface surface, Looper looper, Mat image, String userLanguage);

    boolean isTranslatedTextToRender();

    void renderClearImage(boolean isInAr, OcrImage ocrImage);

    /**
     * Returns a RenderInfo, the same type that rendererToRender takes together with an inpainting
     * result and a message callback.
     */
    RenderInfo renderFrame(FrameInfo frameInfo, OcrImage ocrImage, TextAreaForRender[] textAreaForRenders, InpaintingResult inpaintingResult);

    void renderHandler(Looper looper);

    void renderStillImage(FrameInfo frameInfo);

    void rendererToRender(RenderInfo renderInfo, InpaintingResult inpaintingResult, MessageCallback callBack);

    boolean setLanguageFont(String language);

    void setRenderEnabled(boolean isRenderingEnabled);

    void setRenderListener(RenderListener renderListener);

    void setSurfaceSize(int width, int height);
    void setTranslationLanguage(String userLanguage);
    void updateRenderOrientation(Orientation orientation);
    void updateTranslatedText(String[] translatedText);

    /**
     * Takes the same AssetManager and Surface as initRenderer, plus a looper, and reports its
     * outcome as a boolean.
     */
    boolean checkRenderingEnvironment(AssetManager assetManager, Surface surface, Looper batchRenderThreadLooper);
    void stopRendering(InpaintingResult inpaintingResult);
    boolean getRenderOriginalFrame(FrameInfo info);
}
