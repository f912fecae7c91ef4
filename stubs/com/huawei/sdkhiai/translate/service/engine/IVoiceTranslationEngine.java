// Stand-in for the translation SDK's voice-translation engine interface.
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnVoiceTranslationListener;

public interface IVoiceTranslationEngine {
    void setOnTranslateListener(OnVoiceTranslationListener listener);

    void startTranslation(String srcLanguage, String dstLanguage, boolean isNeedAudio);

    void writeAudio(byte[] audio);

    void stopTranslation();

    void cancelTranslation();

    void getSupportLanguages();

    void destroy();
}
