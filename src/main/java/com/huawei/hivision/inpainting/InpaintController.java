/*
 * Serves as the process-wide entry point for inpainting. It lazily creates one instance with
 * double-checked locking on a volatile field and keeps the most recent InpaintingResult. On each
 * frame it either delegates to Inpainter.doInpainting with that result or, when inpainting is off
 * or no frame info is given, replaces it with an empty result.
 */
package com.huawei.hivision.inpainting;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.config.TextAreaForRender;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.ocr.OcrTextBlock;

public class InpaintController implements InpaintInterface {
    private static final byte[] SINGLETON_LOCK = new byte[0];
    private static volatile InpaintController sInstance = null;
    private InpaintingResult inpaintingResult;

    @Override
    public void start() {
        InpainterCvtColorInit.start();
    }

    private InpaintController() {
        this.inpaintingResult = null;
    }

    public static InpaintController getInstance() {
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new InpaintController();
                }
            }
        }
        return sInstance;
    }

    @Override
    public InpaintingResult getInpaintingResult() {
        if (this.inpaintingResult == null) {
            this.inpaintingResult = new InpaintingResult();
        }
        return this.inpaintingResult;
    }

    @Override
    public void releaseInpaintingResult() {
        if (this.inpaintingResult != null) {
            this.inpaintingResult.release();
        }
    }

    /**
     * Volatile so that a change made on another thread is seen by the next getInpaintingResult
     * call.
     */
    private volatile boolean isInpaintingEnabled = true;

    @Override
    public void setInpaintingEnabled(boolean isInpaintingEnabled) {
        this.isInpaintingEnabled = isInpaintingEnabled;
    }

    @Override
    public InpaintingResult getInpaintingResult(FrameInfo frameInfo, OcrImage ocrImage,
        TextAreaForRender[] textAreaForRenders) {

        if (isInpaintingEnabled && frameInfo != null) {
            OcrTextBlock ocrTextBlock = frameInfo.getTextBlock();
            double enlargeScale = 1.0;
            if (ocrTextBlock != null) {
                enlargeScale = ocrTextBlock.getEnlargeScale();
            }

            // Passing the previous result lets Inpainter reuse regions whose colors barely
            // changed; the enlarge scale stays 1.0 when the frame has no text block.
            inpaintingResult = Inpainter.doInpainting(ocrImage, textAreaForRenders, inpaintingResult, enlargeScale);
        } else {
            inpaintingResult = new InpaintingResult();
        }

        return inpaintingResult;
    }

}
