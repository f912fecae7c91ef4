/*
 * Declares the operations a tracking manager offers: turning tracking on and off, building the
 * tracking loop around a translator, feeding images and a starting frame, reading the latest
 * tracked frame, and shutting down.
 */
package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.translator.TranslatorInterface;

import org.opencv.core.Mat;

public interface ItrackingManager {

    void disableTracking();

    FrameInfo latestTrackingFrame();

    void setTrackingEnabled(boolean trackingEnabled);

    boolean isTrackingEnabled();

    void setretrackingWaitTimeout();

    void setTrackingFailure();

    void initLoop(TranslatorInterface Translator);

    TrackingLoop getTrackingLoop();

    void addFrameToTrack(OcrImage ocrImage);

    void startFramesAccumulation();

    void startTracking(FrameInfo frameInfo);

    void shutdown();

    /**
     * Takes the ImageTrackerService, whose image-number bookkeeping decides which frames may be
     * rendered or released.
     */
    TrackingInfo getTrackingFrameInfo(ImageTrackerService imageTrackerService);

    boolean checkLatestTrackingFrame(Mat firstGray,Mat secondGray,long latestAddedImageNumber,int accuracyGap,FrameInfo latestTrackingFrameToValidateForSwipe);
}
