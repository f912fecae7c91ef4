// Stand-in for the translation SDK's speech-translation result callback.
package com.huawei.sdkhiai.translate.callback;

public interface SpeechTranslationCallback<T> {
    void onResult(T result);
}
