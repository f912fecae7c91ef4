/*
 * Base callback: views receive messages as string resource ids, not as text.
 */
package com.huawei.scanner.qrcodemodule.view2

interface ViewCallback {
    fun onStatus(stringResId: Int)
}
