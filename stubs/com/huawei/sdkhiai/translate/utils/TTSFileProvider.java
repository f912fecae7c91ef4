// Stand-in for the translation SDK's namer of speech files: a fresh file name per call, none after destroy.
package com.huawei.sdkhiai.translate.utils;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

public class TTSFileProvider {
    private final String mPrefix;
    private final AtomicInteger mCounter = new AtomicInteger();
    private volatile boolean mIsDestroyed;

    public TTSFileProvider(Context context, String clientPackageName) {
        this.mPrefix = "tts_" + (clientPackageName == null ? "" : clientPackageName.replace('.', '_'));
    }

    /** A file name relative to the app's files folder, or null once destroyed. */
    public String provide() {
        if (mIsDestroyed) {
            return null;
        }
        return mPrefix + "_" + mCounter.incrementAndGet() + ".mp3";
    }

    public void destroy() {
        mIsDestroyed = true;
    }
}
