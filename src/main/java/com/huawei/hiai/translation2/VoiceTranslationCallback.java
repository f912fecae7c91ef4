package com.huawei.hiai.translation2;

/**
 * callback for HiAI voice translation
 */
public interface VoiceTranslationCallback<T> {

    /**
     *  notify speech translation status
     * @param state translation state
     */
    void onTranslationState(int state);

    /**
     *  TTS playback started
     * @param audioTrackHashCode audiotrack hashcode
     */
    void onTTSStart(int audioTrackHashCode);

    /**
     *  audio data frame to be played
     * @param buffer audio data
     */
    void onTTSFrame(byte[] buffer);

    /**
     * TTS playback ended
     */
    void onTTSEnd();

    /**
     * voice translation result
     * @param result result
     */
    void onResult(T result);

}
