// Stand-in for the translation SDK's language-detect engine interface.
package com.huawei.sdkhiai.translate.service.engine;

import com.huawei.sdkhiai.translate.service.listener.OnTextDetectListener;
import com.huawei.sdkhiai.translate2.DetectRequest;

public interface IDetectEngine {
    void setDetectListener(OnTextDetectListener listener);

    void getDetect(DetectRequest request);

    void cancelDetect();

    void destroy();
}
