package com.huawei.hitouch.hitouchcommon.common.util

/**
 * Full Reader callback interface
 */
interface FullReaderCallback<T> {
    /**
     * Failure Callback
     */
    fun onError(code: Int, msg: String?, throwable: Throwable?)

    /**
     * success callback
     */
    fun onSuccess(code: Int, msg: String?, result: T?)
}
