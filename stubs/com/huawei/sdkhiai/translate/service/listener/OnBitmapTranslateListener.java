// Stand-in for the translation SDK's picture-translation listener.
package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate.cloud.response.SupportResponse;
import com.huawei.sdkhiai.translate2.ImageResponse;

public interface OnBitmapTranslateListener {
    void onTranslationResult(ImageResponse response);

    void onSupportLanguages(SupportResponse response);
}
