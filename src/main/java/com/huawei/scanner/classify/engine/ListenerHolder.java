/*
 * Keeps the one current card event listener in a static field, replacing it under a lock.
 */
package com.huawei.scanner.classify.engine;

public final class ListenerHolder {
    private static HwClassifyEngine.CardEventListener listener;
    private static final Object lock = new Object();

    static void setListener(HwClassifyEngine.CardEventListener newListener) {
        synchronized (lock) {
            listener = newListener;
        }
    }
}
