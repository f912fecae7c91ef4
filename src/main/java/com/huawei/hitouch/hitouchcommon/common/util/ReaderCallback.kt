package com.huawei.hitouch.hitouchcommon.common.util

/**
 * 回调
 *
 */
public interface ReaderCallback<T> {
    /**
     * onSuccess
     *
     * @param result T
     */
    public abstract fun onSuccess(result: T)

    /**
     * onError
     *
     * @param exception Throwable
     */
    public abstract fun onError(exception: Throwable?)
}
