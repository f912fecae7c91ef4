// Stand-in for the HiAI translation SDK's text-result callback.
package com.huawei.hiai.translation;

public interface TextCallback {
    void onResult(ITranslationResponse response);
}
