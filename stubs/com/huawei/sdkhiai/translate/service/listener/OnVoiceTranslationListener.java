// Stand-in for the translation SDK's voice-translation listener.
package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;

public interface OnVoiceTranslationListener {
    void onTranslationResult(SpeechTranslationResponse response);

    void onTTSStream(byte[] audio, int index);

    void onSupportLanguages(SupportResponse response);

    void onTranslationState(int state);
}
