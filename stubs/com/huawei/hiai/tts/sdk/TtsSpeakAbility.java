// Stand-in for the HiAI TTS SDK's long-text speaker: cuts text into pieces of at most 512 chars and speaks them in turn.
package com.huawei.hiai.tts.sdk;

import java.util.ArrayList;
import java.util.List;

public class TtsSpeakAbility {
    private static final int MAX_PIECE = 512;

    private final ITts mTts;
    private int mQueueSize;

    public TtsSpeakAbility(ITts tts) {
        this.mTts = tts;
    }

    public void getVersionSetting() {
    }

    public synchronized int getQueueSize() {
        return mQueueSize;
    }

    public synchronized void setQueueSize(int queueSize) {
        mQueueSize = queueSize;
    }

    public synchronized void resetQueueSize() {
        mQueueSize = 0;
    }

    /** Speaks the text piece by piece; the queue size is the number of pieces. */
    public void doTextSpeak(String text, String utteranceId) {
        if (text == null || mTts == null) {
            return;
        }
        List<String> pieces = new ArrayList<>();
        for (int start = 0; start < text.length(); start += MAX_PIECE) {
            pieces.add(text.substring(start, Math.min(text.length(), start + MAX_PIECE)));
        }
        setQueueSize(pieces.size());
        for (String piece : pieces) {
            mTts.doSpeak(piece, utteranceId);
        }
    }
}
