// Stand-in for the translation SDK's language-detect listener.
package com.huawei.sdkhiai.translate.service.listener;

import com.huawei.sdkhiai.translate2.DetectResponse;

public interface OnTextDetectListener {
    void onDetect(DetectResponse response);
}
