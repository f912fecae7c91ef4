/*
 * Receives scanned bitmaps and integer state changes, and supplies the scan fragment.
 */
package com.huawei.scanner.immersive.ui

import android.graphics.Bitmap

/**
 * 扫描回调接口
 */
interface ScanResultCallback : ScanFragmentProvider {
    fun onBitmapResult(bitmap: Bitmap)

    fun onStateChanged(state: Int)
}
