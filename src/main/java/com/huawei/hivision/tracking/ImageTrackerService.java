package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This class is responsible for tracking OCR images.
 */
public class ImageTrackerService implements OcrImageTracker {

    /**
     * Chooses which tracking-loop frame counts as the tracked one: the output frame when enabled,
     * the input frame otherwise.
     */
    private volatile boolean trackingEnabled = true;

    /**
     * -1 means no image yet. reset() returns all four numbers to this value.
     */
    private volatile long currentRenderedImageNumber = -1;
    private volatile long currentOcrImageNumber = -1;
    private volatile long latestRenderedImageNumber = -1;
    private volatile long latestTrackedImageNumber = -1;

    private OcrImage ocrFrequencyImage;
    private TrackingLoop trackingLoop;
    private AtomicReference<OcrImage> latestFrameRef;

    private final Lock lock = new ReentrantLock();

    /**
     * Raises latestTrackedImageNumber to the frame's image number if that is newer, so it only
     * grows until reset(). Returns true only when the image is strictly older than that number. A
     * null frame means keep the image. The incoming result is overwritten in both branches.
     */
    private boolean isCanRelease(boolean result, FrameInfo frameInfo, long currentReleaseImageNumber) {

        if (frameInfo != null) {
            long latestTrackingInputImageNubmer = frameInfo.getOcrImage().getImageNumber();
            if (latestTrackingInputImageNubmer > latestTrackedImageNumber) {
                latestTrackedImageNumber = latestTrackingInputImageNubmer;
            }

            result = currentReleaseImageNumber < latestTrackedImageNumber;

            ArTranslateLog.info("ocrar_2019_Mar18_1950", String.format(Locale.ROOT, "Can release image # %d: %s, latest tracked image # %d", currentReleaseImageNumber, result, frameInfo.getOcrImage().getImageNumber()));
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Checks if the image can be recycled.
     *
     * @param image
     *            an image
     * @return true, the image can be recycled, otherwise false
     */
    @Override
    public boolean canRelease(OcrImage image) {
        // An image is kept while it is the current OCR image, the OCR frequency image, held by the
        // tracking loop and not older than the latest tracked image, or currently rendered. Each
        // check runs only if the earlier ones allowed release.
        long currentReleaseImageNumber = image.getImageNumber();
        boolean result = currentReleaseImageNumber != currentOcrImageNumber;


        if (result && (ocrFrequencyImage != null)) {
            result = currentReleaseImageNumber != ocrFrequencyImage.getImageNumber();
        }
       if (result) {
            try {
                // Same lock as getLatestTrackingFrameForRendering, so the frame lookup and the
                // latestTrackedImageNumber update are not interleaved with rendering.
                lock.lock();
                if ((trackingLoop != null) && trackingLoop.containsOcrImage(image)) {
                    FrameInfo frameInfo = trackingEnabled ? trackingLoop.getFrameOut() : trackingLoop.getFrameIn();
                    result = isCanRelease(result, frameInfo, currentReleaseImageNumber);
                }

                if (result) {
                    result = currentReleaseImageNumber != currentRenderedImageNumber;
                }
            } finally {
                lock.unlock();
            }
        }
        return result;
    }

    /**
     * Checks if the image can be recycled.
     *
     * @param image
     *            an image
     * @return true, it can be recycled immediately, otherwise false
     */
    @Override
    public boolean canReleaseHalfSize(OcrImage image) {
        // Only images already marked released qualify, and only while the tracking loop no longer
        // holds them.
        if (!image.isReleased()) {
            return false;
        }

        if (trackingLoop != null && trackingLoop.containsOcrImage(image)) {
            return false;
        }

        return true;
    }

    /**
     * result[0] tells the caller whether it may render. A null or empty array returns null and
     * writes nothing. An empty latestFrameRef gives true with a null image.
     * setLatestFrameRef(AtomicReference) must have been called first.
     */
    public OcrImage getLatestFrameForRendering(boolean[] result) {
        if ((result == null) || (result.length < 1)) {
            return null;
        }

        OcrImage ocrImage = latestFrameRef.get();
        if (ocrImage != null) {
            long imageNumber = ocrImage.getImageNumber();
            // Don't render images that are not newer than the latest rendered image
            if (imageNumber <= latestRenderedImageNumber) {
                ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                        "OcrImage # %d is less then already renedred image # %d. Skip rendering.", imageNumber,
                        latestRenderedImageNumber));
                result[0] = false;
                return null;
            }
            // Example: with latest rendered 5, image 6 is returned and becomes the latest; asking
            // again for 6 is skipped.
            currentRenderedImageNumber = imageNumber;
            latestRenderedImageNumber = imageNumber;
        }
        result[0] = true;
        return ocrImage;
    }

    /**
     * Requires a tracking loop. A frame is rendered only if it is newer than the last rendered one
     * and not older than the latest tracked one. A null frame yields true with null.
     */
    public FrameInfo getLatestTrackingFrameForRendering(boolean[] result) {
        Objects.requireNonNull(trackingLoop);
        Objects.requireNonNull(result);
        FrameInfo frameInfo = null;
        try {
            lock.lock();
            frameInfo = trackingEnabled ? trackingLoop.getFrameOut() : trackingLoop.getFrameIn();
            if (frameInfo != null) {
                long imageNumber = frameInfo.getOcrImage().getImageNumber();
                // Don't render images that are not newer than the latest rendered image
                // or older than the latest tracked image
                if (imageNumber <= latestRenderedImageNumber) {
                    ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                            "OcrImage # %d is less then already renedred image # %d. Skip rendering.", imageNumber,
                            latestRenderedImageNumber));
                    result[0] = false;
                    return null;
                }
                // Example: latest tracked 8, latest rendered 5: frame 7 is skipped, frame 9 is
                // rendered.
                if (imageNumber >= latestTrackedImageNumber) {
                    currentRenderedImageNumber = imageNumber;
                    latestRenderedImageNumber = imageNumber;
                } else {
                    ArTranslateLog.debug("ocrar_2019_Mar18_1950", String.format(Locale.ROOT,
                            "OcrImage # %d is less then already tracked image # %d. Skip rendering.", imageNumber,
                            latestTrackedImageNumber));
                    result[0] = false;
                    return null;
                }
            }
        } finally {
            lock.unlock();
        }
        result[0] = true;
        return frameInfo;
    }

    /**
     * Reset image numbers groups (current rendered, current ocr, latest tracked
     * and latest rendered).
     *
     */
    public void reset() {
        // Also drops the latest tracked number, so older images can again be rendered and kept.
        currentRenderedImageNumber = -1;
        currentOcrImageNumber = -1;
        latestTrackedImageNumber = -1;
        latestRenderedImageNumber = -1;
    }

    /**
     * Reset current ocr image number group.
     *
     */
    public void resetCurrentOcrImageNumber() {
        this.currentOcrImageNumber = -1;
    }

    /**
     * Reset current rendered image number group.
     *
     */
    public void resetCurrentRenderedImageNumber() {
        this.currentRenderedImageNumber = -1;
    }

    /**
     * Sets current ocr image number.
     *
     * @param currentOcrImageNumber
     *            current ocr image number
     */
    public void setCurrentOcrImageNumber(long currentOcrImageNumber) {
        this.currentOcrImageNumber = currentOcrImageNumber;
    }

    /**
     * Sets reference to latest frame.
     *
     * @param latestFrameRef
     *            reference to latest frame
     */
    public void setLatestFrameRef(AtomicReference<OcrImage> latestFrameRef) {
        this.latestFrameRef = latestFrameRef;
    }

    /**
     * Sets ocr frequency image
     *
     * @param ocrFrequencyImage
     *            ocr frequency image
     */
    public void setOcrFrequencyImage(OcrImage ocrFrequencyImage) {
        this.ocrFrequencyImage = ocrFrequencyImage;
    }

    public void setTrackingEnabled(boolean trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    /**
     * Tracking loop setter.
     *
     * @param trackingLoop Tracking loop
     */
    public void setTrackingLoop(TrackingLoop trackingLoop) {
        this.trackingLoop = trackingLoop;
    }

    /**
     * Empties the shared reference rather than replacing it, so it needs an earlier
     * setLatestFrameRef(AtomicReference).
     */
    public void setLatestFrameRef() {
        latestFrameRef.set(null);
    }
}
