// Stand-in for the HiAI translation SDK's typed result callback.
package com.huawei.hiai.translation2;

public interface TranslationCallback<T> {
    void onResult(T result);
}
