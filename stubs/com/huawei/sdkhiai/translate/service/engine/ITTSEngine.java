// Stand-in for the translation SDK's text-to-speech engine interface.
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.request.TTSRequest;
import com.huawei.sdkhiai.translate.service.listener.OnTTSListener;

public interface ITTSEngine {
    void setOnTTSListener(OnTTSListener listener);

    void tts(TTSRequest request);

    void getSupportLanguages();

    void cancelTTS();

    void destroy();
}
