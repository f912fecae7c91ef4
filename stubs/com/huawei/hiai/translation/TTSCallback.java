// Stand-in for the HiAI translation SDK's text-to-speech callback.
package com.huawei.hiai.translation;

public interface TTSCallback {
    void onVoiceGet(ITTSResponse response);
}
