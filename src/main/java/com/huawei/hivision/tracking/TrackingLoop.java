/*
 * Runs the inherited tracking workflow on its own thread: onTrackingStart starts a thread that
 * calls track() over and over until it returns false, throws a TrackingException, is interrupted
 * or sees the stop flag, and then calls innerShutdown. shutdown sets the flag, interrupts and
 * joins that thread, then resets the state and trackers. Because shutdown clears the thread
 * reference, onTrackingStart can run again afterwards.
 */
package com.huawei.hivision.tracking;

import com.huawei.hivision.config.FrameInfo;
import com.huawei.hivision.exception.ExceptionHandler;
import com.huawei.hivision.exception.TrackingException;
import com.huawei.hivision.translator.TranslatorInterface;
import com.huawei.hivision.utils.ArTranslateLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link TrackingWorkflow} implementation which starts own tracking thread in
 * the {@link #onTrackingStart()} method.
 */
public class TrackingLoop extends TrackingWorkflow {

    /**
     * Set by shutdown and checked on every loop pass, so the loop stops even if track() swallows
     * the interrupt; Tracker.track catches InterruptedException itself.
     */
    private AtomicBoolean shouldStopTrackThreadAtomic = new AtomicBoolean(false);

    private Thread trackingThread;

    public TrackingLoop(TranslatorInterface translator) {
        super(translator);
    }

    protected TrackingLoop(NativeTrackerFactory factory) {
        super(factory);
    }

    /**
     * Returns with true, if new results are ready; otherwise, false.
     * 
     * @return hasNewResultsPending()
     */
    public boolean hasNewResultsPending() {
        FrameInfo frameInfo = getFrameOut();
        // With no output frame, results are pending in any state but IDLE; with a frame, only
        // while RETRACKING.
        return frameInfo == null ? (state != State.IDLE) : (state == State.RETRACKING);
    }

    /**
     * Checks if tracking is running.
     * 
     * @return true if running otherwise false
     */
    public boolean isRunning() {
        return trackingThread != null;
    }

    /**
     * Checks if track thread can be stopped.
     * 
     * @return shouldStopTrackThreadAtomic.get()
     */
    public boolean isStopped() {
        return shouldStopTrackThreadAtomic.get();
    }

    @Override
    protected void onTrackingStart() throws TrackingException {

        // Cleared so that a loop started after an earlier shutdown does not stop at once.
        shouldStopTrackThreadAtomic.set(false);

        if (trackingThread != null) {
            throw new IllegalStateException("onTrackingStart() called the second time");
        }
        trackingThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // default value to continue tracking
                boolean continueTracking = true;
                try {
                    while (!Thread.interrupted() && continueTracking && !shouldStopTrackThreadAtomic.get()) {
                        try {
                            ArTranslateLog.debug("OCRAR_Tracking", "Tracking loop: Tracking a frame");
                            // track() returns false once no image was provided
                            continueTracking = track();
                        } catch (TrackingException e) {
                            ArTranslateLog.error("OCRAR_Tracking", "Tracking exception raised.");
                            // Leaving by break still reaches innerShutdown below.
                            break;
                        }
                    }
                    ArTranslateLog.debug("OCRAR_Tracking", "Tracking loop: finished");
                    // Runs on the tracking thread however the loop ended.
                    innerShutdown();
                } catch (Exception e) {
                    // Unchecked exceptions from track() or innerShutdown end up here, so the
                    // uncaught handler below only sees Errors.
                    ExceptionHandler.handle(e);
                }
            }
        });

        trackingThread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread t, Throwable e) {
                ArTranslateLog.error("OCRAR_Tracking", "track failed");
            }
        });

        trackingThread.start();

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void shutdown() {
        if (trackingThread != null) {
            // The flag is set before the interrupt, and join waits until innerShutdown has
            // finished on the tracking thread.
            shouldStopTrackThreadAtomic.set(true);
            trackingThread.interrupt();
            try {
                trackingThread.join();
            } catch (InterruptedException e) {
                ArTranslateLog.debug("OCRAR_Tracking", "The thread was interrupted");
            }
            // Cleared even if the join was interrupted, in which case the tracking thread may
            // still be running.
            trackingThread = null;
        }

        // Reset whether or not a thread was running.
        state = State.IDLE;
        mainTracker = null;
        reTracker = null;
    }
}
