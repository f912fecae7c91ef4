// Stand-in for the translation SDK's text-to-speech listener.
package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate.cloud.response.TTSResponse;

public interface OnTTSListener {
    void onResult(TTSResponse response);

    void onSupportLanguages(SupportResponse response);
}
