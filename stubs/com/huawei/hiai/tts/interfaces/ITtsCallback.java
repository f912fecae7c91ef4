// Stand-in for the HiAI TTS engine callback; events other than start, finish and error are optional.
package com.huawei.hiai.tts.interfaces;

import android.os.Bundle;

public interface ITtsCallback {
    void onSpeechStart(String utteranceId);

    void onSpeechFinish(String utteranceId);

    void onError(String utteranceId, String message);

    default void onStart(String utteranceId) {
    }

    default void onProgress(String utteranceId, byte[] audioData, int length) {
    }

    default void onFinish(String utteranceId) {
    }

    default void onEvent(int eventType, Bundle eventParams) {
    }

    default void onFormatChange(String utteranceId, Bundle bundle) {
    }

    default void onPhonemeProgress(String utteranceId, String phoneme, int start, String end) {
    }

    default void onPhonemeFinish(String utteranceId, String phoneme) {
    }

    default void onResultCode(int resultCode) {
    }

    default void onSpeechProgressChanged(String utteranceId, int progress) {
    }
}
