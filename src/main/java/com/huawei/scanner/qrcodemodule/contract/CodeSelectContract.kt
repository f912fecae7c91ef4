package com.huawei.scanner.qrcodemodule.contract

import android.content.Context
import android.graphics.Rect
import com.huawei.scanner.qrcodemodule.view2.ScanEngine
import com.huawei.scanner.qrcodemodule.view2.ScanOverlay

/**
 * 多码选择页面的契约：页面即 [ScanOverlay]，业务层即 [ScanEngine]。
 */
interface CodeSelectContract {
    interface View : ScanOverlay {
        fun setIGridView(presenter: Presenter) = setEngine(presenter)
    }

    /**
     * The engine calls map onto the page steps: start draws the content, bind plays the notice,
     * decodeRegion handles the picked code.
     */
    interface Presenter : ScanEngine {
        fun updateContent()

        suspend fun processSelectedCode(rect: Rect)

        fun playSoundAndVibrate(context: Context?)

        override fun start() = updateContent()

        override fun bind(context: Context) = playSoundAndVibrate(context)

        override suspend fun decodeRegion(rect: Rect) = processSelectedCode(rect)
    }
}
