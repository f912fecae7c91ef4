// Stand-in for the translation SDK's background handler thread.
package com.huawei.sdkhiai.translate.utils;

import android.os.Handler;
import android.os.HandlerThread;

public final class HandlerThreadUtil {
    private static volatile HandlerThreadUtil sInstance;

    private final Handler mHandler;

    private HandlerThreadUtil() {
        HandlerThread thread = new HandlerThread("translate-sdk");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public static HandlerThreadUtil getInstance() {
        if (sInstance == null) {
            synchronized (HandlerThreadUtil.class) {
                if (sInstance == null) {
                    sInstance = new HandlerThreadUtil();
                }
            }
        }
        return sInstance;
    }

    public void sendMsg(Runnable runnable) {
        if (runnable != null) {
            mHandler.post(runnable);
        }
    }

    public void sendMsgDelay(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            mHandler.postDelayed(runnable, delayMillis);
        }
    }
}
