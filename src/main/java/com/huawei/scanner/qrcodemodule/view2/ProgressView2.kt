/*
 * Adds progress reporting, by string resource id, to the status callback.
 */
package com.huawei.scanner.qrcodemodule.view2

interface ProgressView2 : ViewCallback {
    fun onProgress(stringResId: Int)
}
