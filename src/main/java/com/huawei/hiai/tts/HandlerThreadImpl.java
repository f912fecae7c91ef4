/*
 * Runs posted Runnables one at a time on a single background HandlerThread. initHandlerThread
 * starts the thread if it is not running and binds a Handler to its Looper; execute posts to that
 * Handler. releaseHandlerThread drops pending work, clears the Handler and stops the thread. While
 * no Handler exists, before init or after release, execute silently discards tasks.
 */
package com.huawei.hiai.tts;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.huawei.hiai.tts.utils.TLog;

/**
 * Handler thread that handles tasks asynchronously.
 */

public class HandlerThreadImpl {
    private static final String TAG = "HandlerThreadImpl";
    public static final long JOIN_WAIT_TIME = 100;

    /**
     * Static, so releases on different instances are serialised against each other.
     */
    private static final Object LOCK = new Object();
    private HandlerThread mHandlerThread;
    private volatile Handler mHandler;
    private String mHandlerThreadName;

    private boolean isAlive() {
        return mHandlerThread != null && mHandlerThread.isAlive();
    }

    public void execute(Runnable runnable) {
        // Reads the volatile field once, so a concurrent release cannot null it between the check
        // and the post.
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(runnable);
        }
    }

    public void initHandlerThread(String threadName, int priority) {
        mHandlerThreadName =  threadName;
        if (!isAlive()) {
            mHandlerThread = new HandlerThread(threadName, priority);
            mHandlerThread.start();
            TLog.i(TAG, "initHandlerThread new HandlerThread success, name: " + mHandlerThreadName);
        }
        if (mHandler == null) {
            // getLooper blocks until the started thread has prepared its Looper, and returns null
            // if the thread is not alive; Handler() then binds to the calling thread's Looper
            // instead.
            Looper looper = mHandlerThread.getLooper();
            if (looper != null) {
                mHandler = new Handler(looper);
            } else {
                mHandler = new Handler();
            }
            TLog.i(TAG, "initHandlerThread new Handler success, name: " + mHandlerThreadName);
        }
    }

    /**
     * releaseHandlerThread
     */
    public void releaseHandlerThread(long waitTime) {
        synchronized (LOCK) {
            // Pending tasks are removed and the Handler is cleared before quitting, so later
            // execute calls are dropped rather than queued.
            removeCallbacksAndMessages();
            mHandler = null;
            if (isAlive()) {
                mHandlerThread.quitSafely();
                try {
                    // Waits at most waitTime ms; the reference is cleared even if the thread is
                    // still finishing.
                    mHandlerThread.join(waitTime);
                } catch (InterruptedException e) {
                    TLog.d(TAG, "releaseHandlerThread join InterruptedException: " + e.getMessage());
                    TLog.e(TAG, "releaseHandlerThread join InterruptedException");
                }
                mHandlerThread = null;
                TLog.i(TAG, "releaseHandlerThread success, name: " + mHandlerThreadName);
            }
        }
    }

    /**
     * removeCallbacksAndMessages
     */
    public void removeCallbacksAndMessages() {
        Handler handler = mHandler;
        if (handler != null) {
            // A null token removes every pending callback and message on this Handler.
            handler.removeCallbacksAndMessages(null);
            TLog.i(TAG, "removeCallbacksAndMessages success, name: " + mHandlerThreadName);
        }
    }
}
