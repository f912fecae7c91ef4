/*
 * Decides, frame by frame, whether the next OCR pass can be skipped, and owns the single
 * TrackingLoop that receives frames for tracking. checkLatestTrackingFrame is the entry point:
 * true means the OCR start time was pushed back by MIN_OCR_PERIOD_MILLIS and OCR is skipped, false
 * means OCR should run now. It tries fresh tracking results first (checkTracking with per-line
 * movement tests), then pending tracking bounded by a two-second retracking window, and otherwise
 * a histogram and blur comparison with the last tracked frame. Flags shared through ocrController
 * (histChecked, rerunOcr) carry state across calls, so the same still scene yields a skip first
 * and a rerun on the next check. initLoop must run before the loop-dependent methods do anything.
 */
package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.exception.ExceptionHandler;
import com.huawei.hivision.exception.TrackingException;
import com.huawei.hivision.ocr.IOrientationController;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.ocr.OcrInterface;
import com.huawei.hivision.ocr.OcrTextLine;
import com.huawei.hivision.translator.TranslatorInterface;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.GeometryUtils;

import java.util.Locale;

import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.RotatedRect;
import org.opencv.core.Size;

/**
 * class for manage the Tracking.
 *
 */
public class TrackingManager implements ItrackingManager {
    /**
     * Zero-length array used only as the monitor for the double-checked creation in getInstance.
     */
    private static final byte[] SINGLETON_LOCK = new byte[0];
    /**
     * Reference surface dimension for the 175-pixel centre threshold in checkTextLineMovement,
     * which is scaled to the real surface size.
     */
    private static final int DEFAULT_WIDTH = 640;
    /**
     * Timeout value for re-initiating tracking when necessary;
     */
    public static final long MAX_RETRACKING_WAIT_MILLIS = 2000;
    /**
     * Minimum period between OCR runs: 500ms.
     */
    public static final long MIN_OCR_PERIOD_MILLIS = 500;
    /**
     * Deadline in epoch milliseconds for waiting on pending tracking results; -1 means no window
     * is armed. It is set by setNextOcrStartTime and cleared by setretrackingWaitTimeout.
     */
    private long retrackingWaitTimeout = -1;
    private static volatile TrackingManager sInstance;
    private TrackingLoop trackingLoop = null;
    /**
     * Volatile because it is read on frame paths and can be flipped from another thread;
     * disableTracking does not change it.
     */
    private volatile boolean trackingEnabled = true;
    private OcrInterface ocrController;
    private IOrientationController orientationController;

    private TrackingManager(final OcrInterface ocrInterface,
                            final IOrientationController orientationController) {
        super();
        this.ocrController = ocrInterface;
        this.orientationController = orientationController;
    }

    /**
     * Returns true to skip OCR. The scene counts as still when frame accuracy is at least 0.95 and
     * the blur value exceeds 3.5. A still scene seen right after movement (histChecked true)
     * clears both flags and returns false so OCR reruns once. A still scene seen again only keeps
     * histChecked false and skips. Movement sets both flags and skips, waiting for a still frame.
     */
    private boolean checkHistogram(final Mat currentFrame, final Mat lastTrackedFrame) {
        double blurValue = TrackingJNI.calculateBlur(currentFrame.nativeObj);
        double hist = TrackingJNI.calculateFrameAccuracy(lastTrackedFrame.nativeObj,
            currentFrame.nativeObj);
        if (ocrController.isHistChecked() && hist >= 0.95 && blurValue > 3.5) {
            ocrController.setHistChecked(false);
            ocrController.setRerunOcr(false);
            ArTranslateLog.debug("OCRAR_ReduceOCR", "No movement, run OCR again");
            return false;
        } else if (hist >= 0.95 && blurValue > 3.5) {
            ArTranslateLog.debug("OCRAR_ReduceOCR",
                "No movement, don't run OCR again until movement detected");
            ocrController.setHistChecked(false);
        } else { // movement detected
            ArTranslateLog.debug("OCRAR_ReduceOCR", "Movement detected, run OCR on next " +
                "non-movement frame");
            ocrController.setRerunOcr(true);
            ocrController.setHistChecked(true);
        }
        // skip ocr and just wait for mininum OCR_PERIOD_MILLIS
        ocrController.setNextOcrStartTime(System.currentTimeMillis() +
            TrackingManager.MIN_OCR_PERIOD_MILLIS);
        return true;
    }

    /**
     * Returns true when the two rectangles differ enough for the line to need OCR. The centre
     * threshold is max(surfaceWidth, surfaceHeight) * 175 / 640 in integer arithmetic, so 1280x720
     * gives 350 pixels and 1920x1080 gives 525. Sizes count as changed when the ratio of the
     * second argument's width or height to the first's lies outside [1/2.4, 2.4]. For example,
     * widths 30 and 100 give a ratio of 3.33, which counts as moved.
     */
    private boolean checkTextLineMovement(final RotatedRect curTextLineRect,
                                          final RotatedRect newTextLineRect) {
        final Point curTextLineCenter = newTextLineRect.center;
        final Point newTextLineCenter = curTextLineRect.center;
        // if the centers are further apart than the scaled threshold in
        // any direction, the text line needs ocr
        final int THRESHOLD = 175;
        int scaleFactor = Math.max(ocrController.getSurfaceWidth(),
            ocrController.getSurfaceHeight()) * THRESHOLD / DEFAULT_WIDTH;
        if (Math.abs(curTextLineCenter.x - newTextLineCenter.x) > scaleFactor ||
            Math.abs(curTextLineCenter.y - newTextLineCenter.y) > scaleFactor) {
            return true;
        }
        final Size curTextLineSize = newTextLineRect.size;
        final Size newTextLineSize = curTextLineRect.size;
        // if the scaling factor bigger than 2.4, 0.4166666666666667 == (1/2.4)
        if (newTextLineSize.width == 0) {
            return true;
        }
        double widthScale = curTextLineSize.width / newTextLineSize.width;
        if (widthScale > 2.4 || widthScale < 0.4166666666666667) {
            return true;
        }
        if (newTextLineSize.height == 0) {
            return true;
        }
        double heightScale = curTextLineSize.height / newTextLineSize.height;
        return heightScale > 2.4 || heightScale < 0.4166666666666667;
    }

    /**
     * Skips OCR only if at least half the lines tracked without movement, the loop exists, its
     * coverage is sufficient, and the orientation sensor's omega magnitude is below 1.0. Any other
     * outcome returns false so OCR runs.
     */
    private boolean checkTracking(final long curTimeMillis,
                                  final FrameInfo newFrame) {
        if (checkTrackingSuccessRate(newFrame) && trackingLoop != null) {
            if (!trackingLoop.hasInsufficientCoverage()) {
                ArTranslateLog.debug("OCRAR_ReduceOCR",
                    "tracking success ");
                if (this.orientationController.getOmegaMagnitude() < 1.0F) {
                    // skip ocr and just wait for mininum OCR_PERIOD_MILLIS
                    ArTranslateLog.debug("OCRAR_ReduceOCR", "skip ocr");
                    ocrController.setNextOcrStartTime(curTimeMillis +
                        TrackingManager.MIN_OCR_PERIOD_MILLIS);
                    return true;
                } else {
                    ArTranslateLog.debug("OCRAR_ReduceOCR",
                        "sensor shows movement");
                    return false;
                }
            } else {
                ArTranslateLog.warning("OCRAR_ReduceOCR",
                    "tracking needs reinitialization");
                return false;
            }
        } else {
            ArTranslateLog.debug("OCRAR_ReduceOCR",
                "tracking shows movement or trackingLoop is null");
            return false;
        }
    }

    /**
     * Compares each tracked location with the OCR line at the same index, so the text block must
     * hold at least as many lines as there are tracked locations. Null locations return true.
     * Success needs count >= length * 0.5, so 5 locations need 3 still lines, and an empty array
     * passes (0 >= 0).
     */
    private boolean checkTrackingSuccessRate(final FrameInfo newFrame) {
        if (newFrame.getTrackedLocations() != null) {
            final OcrTextLine[] curTextLines = newFrame.getTextBlock().getTextLines();
            int newTrackSuccCount = 0;
            for (int ii = 0, n = newFrame.getTrackedLocations().length; ii < n; ii++) {
                RotatedRect curTextLineRect = curTextLines[ii].getMinAreaRect();
                if (!checkTextLineMovement(newFrame.getTrackedLocations()[ii], curTextLineRect)) {
                    newTrackSuccCount++;
                }
            }
            return (newTrackSuccCount >= newFrame.getTrackedLocations().length * 0.5);
        }
        return true;
    }

    /***
     * TrackingManager single instance method
     *
     * @param ocrInterface      OcrInterface object
     * @param orientationController IOrientationController object
     * @return TrackingManager single instance
     */
    public static TrackingManager getInstance(final OcrInterface ocrInterface,
                                              final IOrientationController orientationController) {
        // Double-checked locking on the volatile sInstance. Arguments passed after the first
        // successful call are ignored.
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new TrackingManager(ocrInterface, orientationController);
                }
            }
        }
        return sInstance;
    }

    /**
     * The retracking deadline is armed once per window. With curTimeMillis = 10000 it becomes
     * 12000 and stays there until reset, while the OCR start time is pushed to 10500 on every
     * call.
     */
    private void setNextOcrStartTime(final long curTimeMillis) {
        // only set the value if it wasn't already set;
        // this is to allow the value not to be overwritten in case of rapid
        // changes to the view that could cause multiple repeated calls
        // of this method within a few milliseconds of each other:
        if (retrackingWaitTimeout < 0) {
            retrackingWaitTimeout = curTimeMillis + TrackingManager.MAX_RETRACKING_WAIT_MILLIS;
        }
        // skip ocr and wait for new tracking results
        ArTranslateLog.debug("OCRAR_ReduceOCR",
            "skip ocr and wait for new tracking results");
        ocrController.setNextOcrStartTime(curTimeMillis +
            TrackingManager.MIN_OCR_PERIOD_MILLIS);
    }

    @Override
    public void addFrameToTrack(OcrImage ocrImage) {
        // Frames are dropped while tracking is disabled or before initLoop has created the loop.
        if (!trackingEnabled) {
            return;
        }
        if (trackingLoop != null) {
            trackingLoop.addFrameToTrack(ocrImage);
        }
    }

    /**
     * Returns true to skip OCR and false to run it. Zero or negative frame counts and a requested
     * OCR restart always run OCR. Without a new frame, pending tracking results skip OCR;
     * otherwise the histogram decides when a previous frame exists.
     */
    @Override
    public boolean checkLatestTrackingFrame(final Mat currentFrame,
                                            Mat lastTrackedFrame,
                                            final long curTimeMillis,
                                            final int frameCount,
                                            FrameInfo newFrame) {
        if (this.ocrController == null) {
            ArTranslateLog.debug("OCRAR_ReduceOCR", "ocrController is null");
            return false;
        }
        if (frameCount <= 0 || this.ocrController.getOcrRestart()) {
            ArTranslateLog.debug("OCRAR_ReduceOCR", "start ocr");
            return false;
        }
        if (newFrame == null) {
            if (trackingLoop != null && trackingLoop.hasNewResultsPending()) {
                ArTranslateLog.debug("OCRAR_ReduceOCR",
                    "skip ocr and wait for initial tracking results");
                this.ocrController.setNextOcrStartTime(curTimeMillis +
                    TrackingManager.MIN_OCR_PERIOD_MILLIS);
                return true;
            } else if (lastTrackedFrame != null) {
                return checkHistogram(currentFrame, lastTrackedFrame);
            } else {
                return false;
            }
        } else {
            if (newFrame.getRotatedRects() == null) {
                ArTranslateLog.debug("OCRAR_ReduceOCR", "tracking rotated rect is null");
                return false;
            }
            // Invalid tracking leads to a cascade. With no loop, the histogram decides. With
            // results pending inside the retracking window (or no window armed), OCR is skipped.
            // Pending results past the deadline fall through to the histogram. A reported tracking
            // failure forces OCR. With nothing pending and no failure, the histogram also decides.
            if (GeometryUtils.checkValidTracking(newFrame.getRotatedRects())) {
                // new tracking frame has just arrived
                return checkTracking(curTimeMillis, newFrame);
            } else {
                ArTranslateLog.debug("OCRAR_ReduceOCR", "tracking failed or was not started");
                if (trackingLoop == null) {
                    ArTranslateLog.debug("OCRAR_ReduceOCR", "tracking loop is null");
                    if (lastTrackedFrame != null) {
                        return checkHistogram(currentFrame, lastTrackedFrame);
                    } else {
                        return false;
                    }
                } else if (trackingLoop.hasNewResultsPending() && (retrackingWaitTimeout < 0 ||
                    curTimeMillis < retrackingWaitTimeout)) {
                    setNextOcrStartTime(curTimeMillis);
                    return true;
                } else if (trackingLoop.hasNewResultsPending()) { // timeout
                    // exceeded
                    ArTranslateLog.debug("OCRAR_ReduceOCR",
                        "do not skip ocr yet, but check histogram first");
                } else if (this.trackingLoop.getTrackingFailure()) {
                    ArTranslateLog.debug("OCRAR_ReduceOCR",
                        "tracking failed do not skip ocr");
                    return false;
                } else {
                    ArTranslateLog.debug("OCRAR_ReduceOCR",
                        "no pending results and no tracking failures");

                }
                if (lastTrackedFrame != null) {
                    return checkHistogram(currentFrame, lastTrackedFrame);
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Only stops a loop that is still running; trackingEnabled is left as is, so isTrackingEnabled
     * can still report true.
     */
    @Override
    public void disableTracking() {
        if (trackingLoop != null && !trackingLoop.isStopped()) {
            trackingLoop.shutdown();
            trackingLoop.stopFramesAccumulation();
        }
        ArTranslateLog.debug("ocrar_2019_Mar18_1950", "disable tracking");
    }

    /**
     * noTrackingYet is a one-element out parameter filled by the tracker calls. If it comes back
     * false, the method returns null instead of a TrackingInfo. When there is no tracking frame,
     * the latest plain frame is used for lastFrame. Any exception is passed to ExceptionHandler
     * and yields null.
     */
    @Override
    public TrackingInfo getTrackingFrameInfo(ImageTrackerService ocrImageTracker) {
        try {
            ArTranslateLog.info("OCRAR_Tracking", "getTrackingFrameInfo start");
            long startTime = System.currentTimeMillis();
            // try to fetch a new tracking frame
            // if tracking loop is active
            final boolean[] noTrackingYet = new boolean[1];
            FrameInfo trackingFrame = null;
            if (trackingLoop != null) {
                trackingFrame = ocrImageTracker.getLatestTrackingFrameForRendering(noTrackingYet);
                if (!noTrackingYet[0]) {
                    ArTranslateLog.info("OCRAR_Tracking", "getTrackingFrameInf " +
                        "ocrImageTracker.getLatestTrackingFrameForRendering");
                    return null;
                }
            }
            OcrImage lastFrame = null;
            if (trackingFrame != null) {
                lastFrame = trackingFrame.getOcrImage();
            } else {
                lastFrame = ocrImageTracker.getLatestFrameForRendering(noTrackingYet);
                if (!noTrackingYet[0]) {
                    ArTranslateLog.info("OCRAR_Tracking", "getTrackingFrameInfo " +
                        "ocrImageTracker.getLatestFrameForRendering");
                    return null;
                }
            }
            // below statement is for statistics
            ArTranslateLog.debug("ocrar_2019_Mar18_1950",
                String.format(Locale.ROOT, "PerfMarker_prepareToRender_End in %d ms",
                    System.currentTimeMillis() - startTime));
            ArTranslateLog.info("OCRAR_Tracking", "getTrackingFrameInfo end");
            return new TrackingInfo(trackingFrame, lastFrame);
        } catch (Exception e) {
            ExceptionHandler.handle(e);
            return null;
        }
    }

    @Override
    public TrackingLoop getTrackingLoop() {
        return trackingLoop;
    }

    @Override
    public void initLoop(TranslatorInterface translatorInterface) {
        // The only place trackingLoop is assigned, so every loop-dependent method here is a no-op
        // until this runs.
        trackingLoop = new TrackingLoop(translatorInterface);
    }

    @Override
    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    @Override
    public FrameInfo latestTrackingFrame() {
        if (trackingLoop != null) {
            // When tracking is enabled, the loop's output frame is returned; when disabled, its
            // input frame is returned.
            return trackingEnabled ? trackingLoop.getFrameOut() : trackingLoop.getFrameIn();
        } else {
            ArTranslateLog.debug("OCRAR_ReduceOCR", "trackingLoop is null");
            return null;
        }
    }

    @Override
    public void setTrackingEnabled(final boolean trackEnabled) {
        trackingEnabled = trackEnabled;
    }


    @Override
    public void setTrackingFailure() {
        if (trackingLoop != null) {
            // Forwards false to the loop, which clears the failure state read in the
            // checkLatestTrackingFrame cascade.
            trackingLoop.setTrackingFailure(false);
        }
    }

    @Override
    public void setretrackingWaitTimeout() {
        // Disarms the retracking window so the next setNextOcrStartTime call starts a fresh
        // two-second wait.
        this.retrackingWaitTimeout = -1;
    }

    @Override
    public void shutdown() {
        if (trackingLoop != null) {
            trackingLoop.shutdown();
        }
    }

    @Override
    public void startFramesAccumulation() {
        // Follows the same gating as addFrameToTrack: nothing happens when tracking is disabled or
        // the loop is absent.
        if (!trackingEnabled) {
            return;
        }
        if (trackingLoop != null) {
            trackingLoop.startFramesAccumulation();
        }
    }

    @Override
    public void startTracking(FrameInfo textFrame) {
        if (trackingLoop != null) {
            // A TrackingException is logged and swallowed, so callers cannot tell that tracking
            // failed to start.
            try {
                trackingLoop.startTracking(textFrame);
            } catch (TrackingException e) {
                ArTranslateLog.error("ocrar_2019_Mar18_1950",
                    "Tracking exception raised.");
            }
        }
    }
}
