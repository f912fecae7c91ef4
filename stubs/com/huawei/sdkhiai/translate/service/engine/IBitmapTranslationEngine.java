// Stand-in for the translation SDK's picture-translation engine interface.
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnBitmapTranslateListener;
import com.huawei.sdkhiai.translate2.ImageRequest;

public interface IBitmapTranslationEngine {
    void setTranslateBitmapListener(OnBitmapTranslateListener listener);

    void translateBitmap(ImageRequest request);

    void getSupportLanguages();

    void cancelTranslation();

    void destroy();
}
