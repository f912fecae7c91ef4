// Stand-in for the payment SDK's service runner: no service is available, so each call reports
// an error to its callback. The report comes from another thread once the caller waits for it
// (or after a few seconds), so callers that wait on a lock after starting are woken.
package com.alipay.android.phone.inside.framework.service;

import android.os.Bundle;

public class ServiceExecutor {
    private static final long MAX_WAIT_MS = 5000L;

    public static void startService(String serviceName, Bundle params, IInsideServiceCallback callback) {
        if (callback == null) {
            return;
        }
        Thread caller = Thread.currentThread();
        Thread reporter = new Thread(() -> {
            long end = System.currentTimeMillis() + MAX_WAIT_MS;
            while (System.currentTimeMillis() < end && caller.getState() != Thread.State.WAITING
                    && caller.getState() != Thread.State.TIMED_WAITING) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException e) {
                    break;
                }
            }
            callback.onError(new IllegalStateException("service not available: " + serviceName));
        }, "ServiceExecutor");
        reporter.setDaemon(true);
        reporter.start();
    }
}
