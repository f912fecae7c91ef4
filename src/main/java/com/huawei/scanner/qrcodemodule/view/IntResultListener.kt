/*
 * Callback interface that delivers a single integer count result.
 */
package com.huawei.scanner.qrcodemodule.view

interface IntResultListener {
    fun onResult(count: Int)
}
