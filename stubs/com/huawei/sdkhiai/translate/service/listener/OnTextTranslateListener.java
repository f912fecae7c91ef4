// Stand-in for the translation SDK's text-engine listener.
package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TranslationResponse;
import com.huawei.sdkhiai.translate2.TextTranslationResponse;

public interface OnTextTranslateListener {
    void onTranslationResult(TranslationResponse response);

    void onTranslationResult(TextTranslationResponse response);

    void onSupportLanguages(SupportResponse response);
}
