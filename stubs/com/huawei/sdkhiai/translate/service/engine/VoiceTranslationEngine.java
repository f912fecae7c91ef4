// Stand-in for the translation SDK's cloud voice-translation engine: the cloud engine is not reachable here, so every request is answered with error 103 through the listener.
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.response.SpeechTranslationResponse;
import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.service.auth.Authentication;
import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;

public class VoiceTranslationEngine implements IVoiceTranslationEngine {
    private static final int ERROR_UNAVAILABLE = 103;

    private volatile OnVoiceTranslationListener mListener;

    public VoiceTranslationEngine(String clientPackageName, Authentication authentication) {
    }

    @Override
    public void setOnTranslateListener(OnVoiceTranslationListener listener) {
        this.mListener = listener;
    }

    @Override
    public void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio) {
        OnVoiceTranslationListener listener = mListener;
        if (listener != null) {
            listener.onTranslationResult(SpeechTranslationResponse.createError(ERROR_UNAVAILABLE));
        }
    }

    @Override
    public void writeAudio(byte[] audio) {
    }

    @Override
    public void stopTranslation() {
    }

    @Override
    public void cancelTranslation() {
    }

    @Override
    public void getSupportLanguages() {
        OnVoiceTranslationListener listener = mListener;
        if (listener != null) {
            listener.onSupportLanguages(SupportResponse.createError(ERROR_UNAVAILABLE));
        }
    }

    @Override
    public void destroy() {
        mListener = null;
    }
}
