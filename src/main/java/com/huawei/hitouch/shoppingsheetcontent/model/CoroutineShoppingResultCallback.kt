/*
 * Turns a callback-based shopping query into a suspended coroutine. Success resumes the
 * continuation with the result. Failure and timeout both resume it with null, so the caller cannot
 * tell them apart from a missing result. onStart only logs. Each instance must receive at most one
 * of onSuccess, onFail or onTimeout, because a continuation can be resumed only once.
 */
package com.huawei.hitouch.shoppingsheetcontent.model

import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.scanner.shopcommonmodule.callback.ShoppingResultCallback
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Wrap callback as coroutine
 */
class CoroutineShoppingResultCallback(private val continuation: Continuation<ShoppingDisplayData?>) : ShoppingResultCallback {
    override fun onStart() {
        LogUtil.i(TAG, "onStart, $this")
    }

    override fun onSuccess(result: ShoppingDisplayData?) {
        LogUtil.i(TAG, "onSuccess, $this, result: $result")
        continuation.resume(result)
    }

    override fun onFail(errorCode: Int, errorInfo: String?, detail: String?) {
        LogUtil.i(TAG, "onFail, $this, errCode: $errorCode, $errorInfo")
        continuation.resume(null)
    }

    override fun onTimeout(msg: String?, detail: String?) {
        LogUtil.i(TAG, "onTimeout, $this, msg: $msg")
        continuation.resume(null)
    }

    companion object {
        private const val TAG: String = "CoroutineShoppingResultCallback"
    }
}
