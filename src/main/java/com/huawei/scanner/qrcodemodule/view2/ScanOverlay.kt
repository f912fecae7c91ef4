/*
 * Shows a bitmap with a count or a list of rectangles, and accepts a ScanEngine.
 */
package com.huawei.scanner.qrcodemodule.view2

import android.graphics.Bitmap
import android.graphics.Rect

interface ScanOverlay {
    fun showImage(bitmap: Bitmap, count: Int)
    fun showRects(rects: List<Rect>)
    fun setEngine(presenter: ScanEngine)
}
