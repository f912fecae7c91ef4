// Stand-in for the HiAI TTS timing report: keeps the timings, sends nothing.
package com.huawei.hiai.tts.common.report;

import android.content.Context;
import android.os.SystemClock;

public final class TtsReportBean {
    private static final TtsReportBean INSTANCE = new TtsReportBean();

    private InitDataBean mInitData;
    private long mSynthesisBeginNanos;
    private long mBeginMillis;
    private long mFirstFrameMillis;
    private long mPcmSize;
    private long mMp3Size;
    private int mSampleRate;
    private String mServerUrl;

    private TtsReportBean() {
    }

    public static TtsReportBean getInstance() {
        return INSTANCE;
    }

    public synchronized void initReportData(InitDataBean initData) {
        mInitData = initData;
        mBeginMillis = SystemClock.elapsedRealtime();
        mFirstFrameMillis = 0;
    }

    public synchronized void setSynthesisBeginTime(long nanoTime) {
        mSynthesisBeginNanos = nanoTime;
    }

    public synchronized void setSynthesisFirstFrameArriveTime() {
        mFirstFrameMillis = SystemClock.elapsedRealtime();
    }

    /** Milliseconds from the report start to the first synthesized frame; 0 before either. */
    public synchronized long getTtsFirstCost() {
        return mFirstFrameMillis == 0 || mBeginMillis == 0 ? 0 : mFirstFrameMillis - mBeginMillis;
    }

    public synchronized void setDownloadFinishTime() {
    }

    public synchronized void setEndTime() {
    }

    public synchronized void setPlayFirstFrameTime() {
    }

    public synchronized void setPlayFinishTime() {
    }

    public synchronized void setPcmSize(long pcmSize) {
        mPcmSize = pcmSize;
    }

    public synchronized void setMp3Size(long mp3Size) {
        mMp3Size = mp3Size;
    }

    public synchronized void setSampleRate(int sampleRate) {
        mSampleRate = sampleRate;
    }

    public synchronized void setServerUrl(String serverUrl) {
        mServerUrl = serverUrl;
    }

    public void reportSuccess(Context context, int engineType, String audioType) {
    }

    public void reportFail(Context context, String errorMessage, int engineType, String audioType) {
    }

    public void reportStop(Context context, int engineType, String audioType) {
    }
}
