package com.huawei.scanner.qrcodemodule.view2

import android.graphics.Bitmap
import android.graphics.Rect

interface ScanOverlay {
    fun showImage(bitmap: Bitmap, delay: Int)
    fun showRects(rect: List<Rect>)
    /**
     * The overlay receives its engine through this setter, not a constructor.
     */
    fun setEngine(scanEngine: ScanEngine)
}
