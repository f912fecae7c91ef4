// Stand-in for the HiAI translation SDK's language-detect callback.
package com.huawei.hiai.translation;

public interface DetectCallback {
    void onDetect(IDetectResponse response);
}
