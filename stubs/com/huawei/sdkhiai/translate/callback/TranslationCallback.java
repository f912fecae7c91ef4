// Stand-in for the translation SDK's typed result callback.
package com.huawei.sdkhiai.translate.callback;

public interface TranslationCallback<T> {
    void onResult(T result);
}
