// Stand-in for the HiAI TTS stopwatch: started when made.
package com.huawei.hiai.tts;

import android.os.SystemClock;

public class CostTime {
    private final long mBeginTime = SystemClock.elapsedRealtime();

    public long getBeginTime() {
        return mBeginTime;
    }

    public long costMillisTime() {
        return SystemClock.elapsedRealtime() - mBeginTime;
    }
}
