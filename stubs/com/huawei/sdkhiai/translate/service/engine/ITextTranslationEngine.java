// Stand-in for the translation SDK's text-engine interface.
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.cloud.request.TranslationRequest;
import com.huawei.sdkhiai.translate.service.listener.OnTextTranslateListener;
import com.huawei.sdkhiai.translate2.TextTranslationRequest;

public interface ITextTranslationEngine {
    void setTranslateListener(OnTextTranslateListener listener);

    void translate(TextTranslationRequest request);

    void translateText(TranslationRequest request);

    void getSupportLanguages();

    void cancelTranslation();

    void destroy();
}
