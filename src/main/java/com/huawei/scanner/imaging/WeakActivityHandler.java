package com.huawei.scanner.imaging;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * When a handler is an inner class or anonymous inner class, it holds an implicit reference to its outer class.
 * <p>
 * Resolution: use a standalone handler class that holds the activity through a WeakReference.
 */
public abstract class WeakActivityHandler<T extends Activity> extends Handler {

    /**
     * activity weakreference
     */
    WeakReference<T> activityRef;

    /**
     * Construct method
     *
     * @param handlerActivity Activity
     */
    public WeakActivityHandler(T handlerActivity) {
        // Only a weak reference is kept, so queued messages do not keep a finished activity in
        // memory.
        activityRef = new WeakReference<>(handlerActivity);
    }

    /**
     * handle message
     *
     * @param msg message to be handled
     */
    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity has been collected are dropped without calling
        // the subclass.
        T activity = activityRef.get();
        if (activity != null) {
            handleActivityMessage(msg, activity);
        }
    }

    /**
     * handleMessage method, depend on realization
     *
     * @param msg input message
     * @param activity activity instance
     */
    protected abstract void handleActivityMessage(Message msg, T activity);
}
