package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.exception.TrackingException;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.ocr.OcrTextBlock;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.GeometryUtils;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.opencv.core.Mat;
import org.opencv.core.RotatedRect;

/**
 * This class is responsible for tracking the text.
 *
 * It allows building a sequence of frames (each containing the translated
 * image and text boxes) after first OCR result has been received.
 *
 */
class Tracker {

    /**
     * Coverage below 0.35 asks for reinitialization. For example, 0.34 does and 0.35 does not.
     */
    private static final double COVERAGE_THRESHOLD = 0.35;

    private final Object monitor = new Object();

    private final FrameInfo initialFrameInfo;

    private final TrackingState trackingState;

    private final NativeTrackerAPI nativeTracker;

    /**
     * -1 until start() stores the native id. The id is kept after stop(), so only initStatus says
     * whether it is live.
     */
    private long trackerId = -1L;

    private boolean initStatus = false;

    /**
     * Thread that started the native tracker. track() rejects any other thread, and stop() resets
     * this to -1.
     */
    private AtomicLong trackingThreadIdAtomic = new AtomicLong(-1L);

    /**
     * Image being updated right now, so containsOcrImage reports it as in use during the native
     * call.
     */
    private AtomicReference<OcrImage> ocrImageAtomic = new AtomicReference<>();

    private boolean trackingFailure = false;

    Tracker(FrameInfo initialFrameInfo, TrackingState trackingState, NativeTrackerFactory nativeTrackerFactory) {

        this.initialFrameInfo = initialFrameInfo;
        this.trackingState = trackingState;
        if (nativeTrackerFactory != null) {
            this.nativeTracker = nativeTrackerFactory.getNativeTracker();
        } else {
            this.nativeTracker = new NativeTracker();
        }
    }

    /**
     * The native tracker works on the half-size image, so boxes are scaled by 0.5 here and by 2.0
     * after each update. On failure initStatus stays false, so the next track() tries start()
     * again.
     */
    private void start() throws TrackingException {

        Mat initialImage = initialFrameInfo.getOcrImage().getHalfSizeImage();

        OcrTextBlock textBlock = initialFrameInfo.getTextBlock();
        Objects.requireNonNull(textBlock);
        RotatedRect[] rects = textBlock.getMinAreaRects();

        double[] flattenBbox = GeometryUtils.rotatedRectsToFlat(GeometryUtils.scaleAllRects(rects, 0.5));

        long[] trackerIds = new long[1];
        initStatus = nativeTracker.initializeTracker(initialImage.getNativeObjAddr(), trackerIds, flattenBbox);
        trackerId = trackerIds[0];
        ArTranslateLog.info("OCRAR_Tracking", "get trackerId, trackerId=" + trackerId);
        trackingThreadIdAtomic.set(Thread.currentThread().getId());
        if (!initStatus) {
            throw new TrackingException("Failed to initialized tracker");
        }
    }

    private void stop() {
        if (initStatus) {
            nativeTracker.releaseTracker(trackerId);
            initStatus = false;
            trackingThreadIdAtomic.set(-1L);
        }
    }

    /**
     * Add a new OCR image to tracker.
     *
     * @param ocrImage
     *            an ocrImage
     */
    public void addFrame(OcrImage ocrImage) {
        trackingState.addFrame(ocrImage);
    }

    /**
     * Checks whether the tracker holds the given image instance.
     *
     * @param ocrImage
     *            an image
     * @return true if the instance of ocr image is found; otherwise, false
     */
    public boolean containsOcrImage(OcrImage ocrImage) {
        // Matches by instance identity only, across the initial frame, the tracking state and the
        // image under update.
        boolean contains = false;

        if (initialFrameInfo != null) {
            contains = initialFrameInfo.getOcrImage() == ocrImage;
        }
        if (!contains) {
            contains = trackingState.containsOcrImage(ocrImage);
        }
        if (!contains) {
            OcrImage trackingImage = ocrImageAtomic.get();
            contains = (trackingImage == ocrImage);
        }

        return contains;
    }

    /**
     * Get next frame for processing (render).
     *
     * @return next frame
     */
    public FrameInfo getFrameOut() {
        return trackingState.getFrameOut();
    }

    /**
     * Getter for the queue size.
     *
     * @return the queue size.
     */
    public int getQueueSize() {
        return trackingState.getQueueSize();
    }

    /**
     * Returns with true, if tracking has been failed; otherwise, false.
     *
     * @return trackingFailure
     */
    public boolean getTrackingFailure() {
        return trackingFailure;
    }

    /**
     * Checks if is tracking coverage between this bounding box and the
     * reference one is still sufficient.
     *
     * @return true if hasInsufficientCoverage
     */
    public boolean hasInsufficientCoverage() {

        // An uninitialized tracker counts as zero coverage and so always reports insufficient
        // coverage.
        double coverage = initStatus ? TrackingJNI.getCoverageLeft(trackerId) : 0.0;
        boolean result = coverage < COVERAGE_THRESHOLD;
        if (result) {
            ArTranslateLog.debug("OCRAR_Tracking", String.format(Locale.ROOT,
                    "Coverage left %f for tracker 0x%08x. Tracking needs reinitialization", coverage, trackerId));
        }
        return result;
    }

    /**
     * Set the currently translated image for processing.
     *
     * @param ocrImage
     *            image
     */
    public void setFrame(OcrImage ocrImage) {
        trackingState.setFrame(ocrImage);
    }

    /**
     * Sets the tracking failure flag.
     *
     * @param trackingFailure
     *            the new trackingFailure flag state
     */
    public void setTrackingFailure(boolean trackingFailure) {
        this.trackingFailure = trackingFailure;
    }

    /**
     * Shut down tracking.
     */
    public void shutdown() {
        // Same monitor as track(), so the native tracker is not released during an update.
        synchronized (monitor) {
            if (initStatus) {
                stop();
            }
            return;
        }
    }

    /**
     * Wait for synchronization, take current frame, do tracking and add the results
     * back.
     *
     * @return false if no image was provided
     * @throws TrackingException
     *             in case of an error
     */
    public boolean track() throws TrackingException {
        synchronized (monitor) {
            ArTranslateLog.debug("OCRAR_Tracking", "Tracker: Tracking a frame");

            if (!initStatus) {
                start();
            }

            // The native tracker is bound to the thread that started it.
            if (trackingThreadIdAtomic.get() != Thread.currentThread().getId()) {
                throw new TrackingException("track() was called from different threads");
            }
            // Cleared before getImage(), which may be interrupted, so a stale image is not
            // reported as held while waiting.
            ocrImageAtomic.set(null);
            try {
                ocrImageAtomic.set(trackingState.getImage());
            } catch (InterruptedException e) {
                ArTranslateLog.debug("OCRAR_Tracking", "Tracker was interrupted");
            }
            // No image, including after an interrupt, releases the native tracker and returns
            // false, which ends the tracking loop.
            if (ocrImageAtomic.get() == null) {
                stop();
                return false;
            }

            long startTime = System.currentTimeMillis();

            Objects.requireNonNull(initialFrameInfo);
            // A frame whose size differs from the initial frame is not tracked, yet track() still
            // returns true.
            if (((ocrImageAtomic.get().getHeight() != initialFrameInfo.getOcrImage().getHeight())) || ((ocrImageAtomic.get().getWidth() != initialFrameInfo.getOcrImage().getWidth()))) {
                ArTranslateLog.error("OCRAR_Tracking", "The size of the tracked frame is different from the tracking origin. The frame will not be tracked.");
            } else {
                Mat trackMat = ocrImageAtomic.get().getHalfSizeImage();

                long nativeObjAddr = trackMat.getNativeObjAddr();
                double[] trackBboxResult = nativeTracker.updateTracker(trackerId, nativeObjAddr);
                OcrTextBlock textBlock = initialFrameInfo.getTextBlock();
                // Native boxes are in half-size coordinates. For example, an x of 100 becomes 200
                // at full size.
                RotatedRect[] trackRects = GeometryUtils.scaleFlattenedRects(trackBboxResult, 2.0);

                // Keeps the initial text block and languages, paired with the newly tracked
                // rectangles.
                FrameInfo result = new FrameInfo(ocrImageAtomic.get(), textBlock, trackRects);
                result.setSourceLanguage(initialFrameInfo.getSourceLanguage());
                result.setTargetLanguage(initialFrameInfo.getTargetLanguage());
                trackingState.setFrameInfo(result);
            }
            // After this the image no longer counts as held by the tracker.
            ocrImageAtomic.set(null);

            long endTime = System.currentTimeMillis();

            ArTranslateLog.debug("OCRAR_Tracking", String.format(Locale.ENGLISH, "PerfMarker_Tracking_End, %d, ms", (endTime - startTime)));

            return true;
        }
    }
}
