package com.huawei.hivision.igraphics;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.inpainting.InpaintingResult;
import com.huawei.hivision.ocr.OcrImage;

/**
 * Hooks for stopping animations and for producing inpainting results from a frame, its OCR image
 * and text areas.
 */
public interface RenderCallback {
    /**
     * used to stop Animations
     */
    void stopAnimations();

    /**
     * used to get inpainting Results
     *
     * @param frameInfo      The information of frame
     * @param ocrImage       The OcrImage
     * @param textAreaForRender The information needed to inpainting
     * @return The inpainting Results
     */
    InpaintingResult inpaintingResults(FrameInfo frameInfo,
                                       OcrImage ocrImage,
                                       TextAreaForRender[] textAreaForRender);
}
