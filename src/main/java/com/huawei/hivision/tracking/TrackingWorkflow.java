/*
 * Coordinates frame tracking through a three-state machine (IDLE, TRACKING, RETRACKING), with
 * every transition guarded by one lock. Callers feed camera images through addFrameToTrack, set a
 * new reference frame through startTracking, and drive the work by calling track repeatedly.
 * Frames collected in the backlog between startFramesAccumulation and startTracking seed a
 * re-tracker, which replays them. In RETRACKING the main tracker keeps following live frames while
 * the re-tracker catches up. Once the re-tracker's queue is drained and its translation progress
 * is at least the main tracker's, it replaces the main tracker. Each tracker's own track call runs
 * outside the lock, so frames can still be added meanwhile.
 */
package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.exception.TrackingException;
import com.huawei.hivision.ocr.OcrImage;
import com.huawei.hivision.translator.TranslatorInterface;
import com.huawei.hivision.utils.ArTranslateLog;
import com.huawei.hivision.utils.GeometryUtils;
import com.huawei.hivision.utils.TextRenderUtils;

import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TrackingWorkflow {

    /**
     * Re-tracking to tracking rate.
     *
     * <p>While the main tracker has queued frames, the re-tracker may process up to
     * RETRACKING_TO_TRACKING_RATE_RATIO frames in a row before the main tracker gets a turn.
     */
    private static final int RETRACKING_TO_TRACKING_RATE_RATIO = 2;

    public enum State {
        IDLE, TRACKING, RETRACKING
    }

    /**
     * Current phase. track reads it again after reacquiring the lock, because startTracking or
     * shutdown may have changed it while the lock was released.
     */
    protected State state = State.IDLE;
    protected Tracker mainTracker;
    /**
     * Exists only in RETRACKING. It replays backlog frames plus live frames, and
     * retrackingToTracking promotes it to mainTracker.
     */
    protected Tracker reTracker;

    /**
     * Latest reference frame passed to startTracking; containsOcrImage also checks its image.
     */
    private FrameInfo frameIn;
    /**
     * Frames collected while accumulateFrames is set. Each transition that creates a re-tracker
     * hands this object to it and then installs a fresh empty state, so a backlog is never shared
     * by two re-trackers.
     */
    private TrackingState backlogState = new TrackingState();


    //This flag is set when we need to accumulate frames in backlog before tracking is started.
    private boolean accumulateFrames = false;

    private final Lock lock = new ReentrantLock();

    private boolean trackingFailure = false;
    /**
     * Consecutive re-tracker turns taken while the main tracker had queued frames. It is reset to
     * 0 on every main-tracker turn and on each transition into, within or out of RETRACKING.
     */
    private int numFramesRetracked;

    private TranslatorInterface translatorDriver;

    /**
     * Null when built with the translator constructor; it is passed to every Tracker created here.
     */
    private final NativeTrackerFactory nativeTrackerFactory;

    /**
     * Keeps the translator so getTranslationProgress can measure how much text is already
     * rendered.
     */
    public TrackingWorkflow(TranslatorInterface translatorDriver) {
        this.translatorDriver = translatorDriver;
        this.nativeTrackerFactory = null;
    }

    /**
     * Without a translator, getTranslationProgress always returns its default. The re-tracker is
     * therefore promoted as soon as its queue empties, because 1.0 >= 0.0.
     */
    protected TrackingWorkflow(NativeTrackerFactory nativeTrackerFactory) {
        this.nativeTrackerFactory = nativeTrackerFactory;
        this.translatorDriver = null;
    }

    /**
     * Flags failure only once: if the main tracker is not yet failed and its output rectangles
     * fail the geometric validity check, both the tracker and this workflow are marked.
     */
    private void checkTrackingFailure() {
        if (!mainTracker.getTrackingFailure() &&
                !GeometryUtils.checkValidTracking(mainTracker.getFrameOut().getRotatedRects())) {
            mainTracker.setTrackingFailure(true);
            trackingFailure = true;
        }
    }

    /**
     * Fraction of the tracker's output rectangles that already have renderable text; for example,
     * 3 extracted areas out of 4 rectangles gives 0.75. It falls back to defaultProgress when
     * there is no translator, no output frame or zero rectangles.
     */
    private double getTranslationProgress(Tracker tracker, double defaultProgress) {
        if (translatorDriver == null) {
            return defaultProgress;
        }

        FrameInfo frame = tracker.getFrameOut();
        if (frame == null) return defaultProgress;

        int numTranslations = frame.getRotatedRects().length;
        if (numTranslations > 0) {
            int numComplete = TextRenderUtils.extractTextAreasForRender(frame, 0f, 10000f).length;
            return (double) numComplete / (double) numTranslations;
        } else {
            return defaultProgress;
        }
    }

    /**
     * Used when a backlog exists. The re-tracker takes the backlog to replay old frames, the main
     * tracker starts fresh from the same reference frame, and the backlog slot gets a new empty
     * state. Both trackers must be null, as they are in IDLE.
     */
    private void idleToReTracking(FrameInfo frameInit) throws TrackingException {
        if (reTracker != null)
            throw (new IllegalStateException("idleToReTracking: reTracker != null"));
        if (mainTracker != null)
            throw (new IllegalStateException("idleToReTracking: mainTracker != null"));

        reTracker = new Tracker(frameInit, backlogState, nativeTrackerFactory);
        mainTracker = new Tracker(frameInit, new TrackingState(), nativeTrackerFactory);
        backlogState = new TrackingState();
        state = State.RETRACKING;
        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow: Transition from IDLE to RETRACKING");
        onTrackingStart();
    }

    /**
     * No backlog to replay, so only a main tracker is created.
     */
    private void idleToTracking(FrameInfo frameInit) throws TrackingException {
        if (mainTracker != null)
            throw (new IllegalStateException("idleToTracking: mainTracker != null"));

        mainTracker = new Tracker(frameInit, new TrackingState(), nativeTrackerFactory);
        state = State.TRACKING;
        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow: Transition from IDLE to TRACKING");
        onTrackingStart();
    }

    /**
     * Picks the tracker to run next and reports through the one-element array whether it is the
     * main one. While the main tracker has queued frames, the re-tracker gets up to
     * RETRACKING_TO_TRACKING_RATE_RATIO consecutive turns (when it has frames), giving the
     * sequence re, re, main, re, re, main. If the main queue is empty, the re-tracker runs when it
     * has frames; otherwise the main tracker is returned even with an empty queue.
     */
    private Tracker prepareTrackAndRetrack(boolean[] trackingIsMain) {
        Objects.requireNonNull(trackingIsMain);

        Tracker bestNextTracker;
        bestNextTracker = mainTracker;
        trackingIsMain[0] = true;
        if (mainTracker.getQueueSize() != 0) {
            if (numFramesRetracked < RETRACKING_TO_TRACKING_RATE_RATIO && reTracker.getQueueSize() > 0) {
                bestNextTracker = reTracker;
                trackingIsMain[0] = false;
                ++numFramesRetracked;
            } else {
                bestNextTracker = mainTracker;
                trackingIsMain[0] = true;
                numFramesRetracked = 0;
            }
        } else if (reTracker.getQueueSize() > 0) {
            bestNextTracker = reTracker;
            trackingIsMain[0] = false;
        }

        return bestNextTracker;
    }

    /**
     * A new reference frame arrived while re-tracking. The old re-tracker is discarded and a new
     * one replays the current backlog, while the main tracker continues unchanged.
     */
    private void retrackingToNewRetracking(FrameInfo frameInit) throws TrackingException {
        Objects.requireNonNull(reTracker);
        reTracker.shutdown();
        reTracker = new Tracker(frameInit, backlogState, nativeTrackerFactory);
        backlogState = new TrackingState();
        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow: Transition from RETRACKING to another RETRACKING");
        numFramesRetracked = 0;
    }

    /**
     * The old main tracker is shut down before its reference is overwritten. reTracker is then set
     * to null, so no state check sees a stale re-tracker.
     */
    private void retrackingToTracking() throws TrackingException {
        mainTracker.shutdown();
        mainTracker = reTracker;
        reTracker = null;
        state = State.TRACKING;
        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow: Transition from RETRACKING to TRACKING");
        numFramesRetracked = 0;
    }

    /**
     * Promotion is decided only after the re-tracker has drained its queue. A missing measurement
     * counts as complete for the re-tracker (1.0) but as nothing for the main tracker (0.0). Ties
     * also promote: 0.5 against 0.5 passes the >= test.
     */
    private void trackerTranslation() throws TrackingException {
        if (reTracker.getQueueSize() != 0) return;

        double reTranslationProgress = getTranslationProgress(reTracker,1.0);
        double mainTranslationProgress = getTranslationProgress(mainTracker, 0.0);

        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow: Translation progress: " +
                mainTranslationProgress + ", " + reTranslationProgress);

        if (reTranslationProgress >= mainTranslationProgress) {
            retrackingToTracking();
        }
    }

    /**
     * Keeps the running main tracker and starts a re-tracker from the new reference frame and the
     * current backlog.
     */
    private void trackingToRetracking(FrameInfo frameInit) throws TrackingException {
        if (reTracker != null) {
            throw (new IllegalStateException("trackingToRetracking: reTracker != null"));
        }

        reTracker = new Tracker(frameInit, backlogState, nativeTrackerFactory);
        backlogState = new TrackingState();
        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow: Transition from TRACKING to RETRACKING");
        state = State.RETRACKING;
        numFramesRetracked = 0;
    }

    /**
     * Under the lock, copies the image into the backlog while accumulating, then routes it by
     * state. The main tracker receives it through setFrame, and in RETRACKING the re-tracker also
     * queues it with addFrame. In IDLE only the backlog may keep it.
     */
    public void addFrameToTrack(OcrImage imageIn) {
        ArTranslateLog.debug("OCRAR_Tracking", String.format(Locale.ENGLISH,"TrackingWorkflow: Added frame to track in %s state", state));
        lock.lock();
        try {
            if (accumulateFrames && backlogState != null) {
                backlogState.addFrame(imageIn);
            }

            switch (state) {
                case TRACKING:
                    mainTracker.setFrame(imageIn);
                    break;
                case RETRACKING:
                    mainTracker.setFrame(imageIn);
                    if (reTracker != null) {
                        reTracker.addFrame(imageIn);
                    }
                    break;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Checks, by identity, the reference frame, the backlog, the re-tracker and the main tracker.
     * Fields are copied into locals first, because this method does not take the lock and each
     * null check must apply to the same reference that is then used.
     */
    public boolean containsOcrImage(OcrImage image) {
        boolean contains = (frameIn != null) && (frameIn.getOcrImage() == image);
        Tracker reTracker = this.reTracker;
        TrackingState backlogState = this.backlogState;

        if (!contains) {
            contains = backlogState.containsOcrImage(image);
        }

        if (!contains && reTracker != null) {
            contains = reTracker.containsOcrImage(image);
        }

        Tracker mainTracker = this.mainTracker;
        if (!contains && mainTracker != null) {
            contains = mainTracker.containsOcrImage(image);
        }

        return contains;
    }

    public FrameInfo getFrameIn() {
        return frameIn;
    }

    /**
     * Null in IDLE, since no main tracker exists then.
     */
    public FrameInfo getFrameOut() {
        if (mainTracker != null) {
            return mainTracker.getFrameOut();
        } else {
            return null;
        }
    }

    public boolean getTrackingFailure() {
        return trackingFailure;
    }

    /**
     * Reports false in IDLE and RETRACKING; only a plain TRACKING state consults the tracker.
     */
    public boolean hasInsufficientCoverage() {
        if (mainTracker != null && state == State.TRACKING) {
            return mainTracker.hasInsufficientCoverage();
        }

        return false;
    }

    /**
     * Shuts down and drops both trackers under the lock and returns to IDLE. The backlog, frameIn
     * and the failure flag keep their values.
     */
    protected void innerShutdown() {
        lock.lock();
        try {
            if (mainTracker != null) {
                mainTracker.shutdown();
                mainTracker = null;
            }
            if (reTracker != null) {
                reTracker.shutdown();
                reTracker = null;
            }
            state = State.IDLE;
        } finally {
            lock.unlock();
        }
        ArTranslateLog.debug("OCRAR_Tracking", "TrackingWorkflow:Inner shutDown");
    }

    public void setTrackingFailure(boolean trackingFailure) {
        this.trackingFailure = trackingFailure;
    }

    public void shutdown() {
        innerShutdown();
    }

    /**
     * Later addFrameToTrack calls copy images into the backlog until startTracking or
     * stopFramesAccumulation clears the flag.
     */
    public void startFramesAccumulation() {
        lock.lock();
        accumulateFrames = true;
        lock.unlock();
    }

    /**
     * Stores the reference frame and ends accumulation, then transitions by state. IDLE goes to
     * RETRACKING when the backlog has frames and to TRACKING otherwise; TRACKING goes to
     * RETRACKING; RETRACKING restarts its re-tracker.
     */
    public void startTracking(FrameInfo frameInit) throws TrackingException {

        ArTranslateLog.debug("OCRAR_Tracking", String.format(Locale.ENGLISH, "TrackingWorkflow: Set initial frame in %s state", state));

        lock.lock();
        frameIn = frameInit;
        accumulateFrames = false;
        try {
            switch (state) {
                case IDLE:
                    if (backlogState.getQueueSize() > 0) {
                        //idle to re_tracking
                        idleToReTracking(frameInit);
                    } else {
                        //idle to tracking
                        idleToTracking(frameInit);
                    }
                    break;

                case TRACKING:
                    trackingToRetracking(frameInit);
                    break;

                case RETRACKING:
                    retrackingToNewRetracking(frameInit);
                    break;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Replacing the backlog discards everything collected so far, so none of it reaches a
     * re-tracker.
     */
    public void stopFramesAccumulation() {
        lock.lock();
        accumulateFrames = false;
        backlogState = new TrackingState();
        lock.unlock();
    }

    /**
     * Runs one tracking step with the chosen tracker's track call outside the lock. The unlock
     * flag records whether this thread holds the lock, so the finally block releases it at most
     * once. Returns the main tracker's result in TRACKING, true after a RETRACKING step, and false
     * in IDLE.
     */
    protected boolean track() throws TrackingException {
        lock.lock();

        boolean unlock=true, shutDownPerformed = false;

        ArTranslateLog.debug("OCRAR_Tracking", String.format(Locale.ENGLISH,"TrackingWorkflow: Tracking called in %s state", state));
        try {
            switch (state) {
                case IDLE:
                    break;
                case TRACKING:
                    Tracker tracker = mainTracker;
                    lock.unlock();
                    unlock = false;
                    shutDownPerformed = tracker.track();
                    lock.lock();
                    unlock = true;
                    // Skips the failure check if startTracking or shutdown replaced the main
                    // tracker while the lock was released.
                    if (mainTracker == tracker) {
                        checkTrackingFailure();
                    }
                    break;
                case RETRACKING:
                    boolean[] trackingIsMain = new boolean[1];
                    Tracker bestNextTracker = prepareTrackAndRetrack(trackingIsMain);
                    lock.unlock();
                    unlock = false;
                    if (bestNextTracker != null) {
                        bestNextTracker.track();
                    }
                    lock.lock();
                    unlock = true;
                    if (trackingIsMain[0] && mainTracker == bestNextTracker) {
                        checkTrackingFailure();
                    }
                    // A concurrent call may have left RETRACKING while the lock was released. In
                    // that case reTracker can be null, and trackerTranslation dereferences it.
                    if (state == State.RETRACKING) {
                        trackerTranslation();
                    }
                    // Released here, with unlock cleared, so the finally block does not release
                    // the lock a second time.
                    lock.unlock();
                    unlock = false;
                    shutDownPerformed = true;
                    break;
                default:
                    shutDownPerformed = true;
            }
        } finally {
            if (unlock) {
                lock.unlock();
            }
        }
        return shutDownPerformed;
    }

    //Empty method to override in derived classes
    protected void onTrackingStart() throws TrackingException {
    }
}
