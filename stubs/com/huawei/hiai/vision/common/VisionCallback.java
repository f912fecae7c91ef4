// Stand-in for the HiAI vision asynchronous result callback.
package com.huawei.hiai.vision.common;

public interface VisionCallback<T> {
    void onResult(T result);

    void onError(int errorCode);

    void onProgress(int progress);
}
