// Stand-in for the HiAI TTS utterance queue.
package com.huawei.hiai.tts.conn;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Optional;

public final class SpeakTask {
    private static final SpeakTask INSTANCE = new SpeakTask();

    private final Deque<SpeakInfo> mTasks = new ArrayDeque<>();
    private boolean mIsSpeechStarted;

    private SpeakTask() {
    }

    public static SpeakTask getInstance() {
        return INSTANCE;
    }

    public synchronized void addSpeakTask(SpeakInfo speakInfo) {
        if (speakInfo != null) {
            mTasks.addLast(speakInfo);
        }
    }

    /** Takes the next queued utterance. */
    public synchronized Optional<SpeakInfo> getSpeakTask() {
        return Optional.ofNullable(mTasks.pollFirst());
    }

    public synchronized boolean isFinished() {
        return mTasks.isEmpty();
    }

    public synchronized void resetSpeakTasks() {
        mTasks.clear();
        mIsSpeechStarted = false;
    }

    public synchronized boolean isSpeechStarted() {
        return mIsSpeechStarted;
    }

    public synchronized void setSpeechStarted(boolean isSpeechStarted) {
        mIsSpeechStarted = isSpeechStarted;
    }
}
