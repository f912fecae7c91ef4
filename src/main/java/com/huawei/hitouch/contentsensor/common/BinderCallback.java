package com.huawei.hitouch.contentsensor.common;

/**
 * Result callback of a binder operation.
 */
public interface BinderCallback {
    /**
     * Invoked when the binder operation succeeds.
     */
    void onSuccess();

    /**
     * Invoked when the binder operation fails.
     */
    void onFail();
}
