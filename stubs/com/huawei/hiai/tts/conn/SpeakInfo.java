// Stand-in for the HiAI TTS queued utterance: its kind and text.
package com.huawei.hiai.tts.conn;

public class SpeakInfo {
    private final SpeakType mSpeakType;
    private final String mSpeakText;

    public SpeakInfo(SpeakType speakType, String speakText) {
        this.mSpeakType = speakType;
        this.mSpeakText = speakText;
    }

    public SpeakType getSpeakType() {
        return mSpeakType;
    }

    public String getSpeakText() {
        return mSpeakText;
    }

    public enum SpeakType {
        TEXT,
        AUDIO_FILE,
        AUDIO_URL
    }
}
