/*
 * Declares the inpainting controls: start-up, switching on and off, getting the current or a newly
 * computed per-frame InpaintingResult, and releasing it.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.ocr.OcrImage;

public interface InpaintInterface {
    InpaintingResult getInpaintingResult();

    InpaintingResult getInpaintingResult(FrameInfo frameInfo, OcrImage ocrImage,
        TextAreaForRender[] textAreaForRenders);

    void setInpaintingEnabled(boolean flag);

    void releaseInpaintingResult();

    void start();

}
