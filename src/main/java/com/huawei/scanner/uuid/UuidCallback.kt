package com.huawei.scanner.uuid

import com.huawei.scanner.callback.StateCallback

/**
 * Accepts every result and drops it, for callers that need no reaction.
 */
class UuidCallback : StateCallback {
    override fun onResult(uuid: String, isDeleted: Boolean) {
        // Nothing to do for this callback.
    }
}
