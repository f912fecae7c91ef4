// Stand-in for the translation SDK's streaming speech-translation engine interface.
package com.huawei.sdkhiai.translate.service.engine;

import android.os.Bundle;

import com.huawei.sdkhiai.translate2.ITranslationPluginCallbackV2;

public interface SpeechTranslationEngine {
    void setCallback(ITranslationPluginCallbackV2 callback);

    int startSpeechTranslation(Bundle params);

    int stopSpeechTranslation();

    int writeSpeechData(byte[] data);

    int writeTextData(String text);

    void getSupportLanguages();

    void cancelTranslation();

    void destroy();
}
