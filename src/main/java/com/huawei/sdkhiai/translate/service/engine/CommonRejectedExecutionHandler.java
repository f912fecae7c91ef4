/*
 * Turns a thread pool's task rejection into a call to onRejectedExecution with code 100. It holds
 * the callback only weakly so the handler does not keep its owner alive; if no callback was given,
 * or it has been collected, rejected tasks are dropped without notice.
 */
package com.huawei.sdkhiai.translate.service.engine;

import java.lang.ref.WeakReference;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * CommonRejectedExecutionHandler
 */
public class CommonRejectedExecutionHandler implements RejectedExecutionHandler {

    private WeakReference<RejectedExecutionCallback> ref;

    /**
     * CommonRejectedExecutionHandler
     *
     * @param callback callback
     */
    public CommonRejectedExecutionHandler(RejectedExecutionCallback callback) {
        if (callback != null) {
            ref = new WeakReference<>(callback);
        }
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (ref == null) {
            return;
        }
        RejectedExecutionCallback callback = ref.get();
        if (callback != null) {
            callback.onRejectedExecution(100);
        }
    }
}
