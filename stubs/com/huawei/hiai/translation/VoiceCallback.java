// Stand-in for the HiAI translation SDK's voice-translation callback.
package com.huawei.hiai.translation;

public interface VoiceCallback {
    void onResult(ITranslationResponse response);

    void onTTSStart(int sampleRate);

    void onTTSFrame(byte[] frame);

    void onTTSEnd();

    void onTranslationState(int state);
}
