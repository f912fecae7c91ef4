/*
 * Declares everything the controller exposes: the loop lifecycle (factory, loop and engine setup,
 * start, shutdown and engine release), the current image, text block and engine, and getters and
 * setters for the flags, counters, timestamps and surface size shared by the camera, recognition
 * and tracking stages. OcrController is the implementation shown, and callers can depend on this
 * type instead of on the singleton.
 */
package com.huawei.hivision.ocr;

import android.content.Context;
import android.graphics.Rect;

public interface OcrInterface {
    long getAccSpeedCounter();
    long getCountOcrRestartStartFrame();
    long getFrameNumber();
    long getLastDetectionFrameNumber();
    long getNextOcrStartTime();
    OcrEngine getOcrEngine();
    OcrImage getOcrImage();
    OcrLoop getOcrLoop();
    void getOcrLoopLog();
    boolean getOcrRestart();
    long getOcrRestartStartTime();
    OcrTextBlock getOcrTextBlock();
    int getStartCount();
    int getSurfaceHeight();
    int getSurfaceWidth();
    /**
     * Forwards to the loop's own initialization when a loop exists.
     */
    void initOcr();
    void initOcrFactory();
    void initOcrLoop();
    boolean isCameraFocus();
    boolean isCurrentOcrResultInvalid();
    boolean isDisableOcrTranslationAndTracking();
    boolean isFirstCameraFocusSuccess();
    boolean isFreezeDisplay();
    boolean isHistChecked();
    boolean isInAr();
    boolean isOcrInProgress();
    boolean isRerunOcr();
    boolean isTranslateVideoStarted();
    void ocrLoopShutdown();
    void ocrLoopStart();
    void releaseOcrEngine(OcrEngine ocrEngine);
    void setAccSpeedCounter(long l);
    void setCameraFocus(boolean flag);
    void setCloudFlag(int cloudFlag);
    void setContext(Context context);
    void setCountOcrRestartStartFrame(long l);
    void setCurrentOcrResultInvalid(boolean flag);
    void setDisableOcrTranslationAndTracking(boolean flag);
    void setFirstCameraFocusSuccess(boolean flag);
    void setFrameNumber(long l);
    void setFreezeDisplay(boolean flag);
    void setHistChecked(boolean flag);
    void setInAr(boolean flag);
    void setLastDetectionFrameNumber(long l);
    void setNextOcrStartTime(long l);
    void setOcrEngineType(OcrFactory.OcrEngineType ocrEngineType);
    void setOcrImage(OcrImage ocrImage);
    void setOcrInProgress(boolean flag);
    void setOcrRestart(boolean flag);
    void setOcrRestartStartTime(long l);
    void setOcrTextBlock(OcrTextBlock mOcrTextBlock);
    void setRerunOcr(boolean flag);
    void setRoi(Rect rect);
    void setSize(int width ,int height);
    void setTranslateVideoStarted(boolean flag);

    /**
     * These String overloads change the counters in place instead of assigning them; "+" is the
     * value that counts up.
     */
    void setAccSpeedCounter(String operation);

    void setCountOcrRestartStartFrame(String operation);

    void setFrameNumber(String operation);

}
