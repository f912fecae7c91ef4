package com.huawei.scanner.core

import android.content.res.Resources
import android.graphics.Rect
import com.huawei.scanner.hivisioncommon.mainui.contract.CommonModeInfo
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo

/**
 * The scan frame of the current mode: its size and top margin, the mode it belongs to, and the
 * frame's rectangle on the screen.
 */
class CommonModeInfoImpl : CommonModeInfo {
    private var result: ModeRectInfo? = null

    private var modeName = ""

    private var isSavingEnabled = true

    private var isReady = false

    /**
     * The frame centred horizontally on the screen, at the top margin; null until a result is set.
     */
    override var previewRect: Rect? = null
        private set

    override fun getResult(): ModeRectInfo? = result

    override fun setResult(result: ModeRectInfo?) {
        this.result = result
        previewRect = result?.let { toScreenRect(it, 0) }
    }

    override fun setSavingEnabled(enabled: Boolean) {
        isSavingEnabled = enabled
    }

    override fun getModeName(): String = modeName

    override fun getReady(): Boolean = isReady

    /**
     * Stores the frame of the mode named by the qualifier; while saving is disabled the update is
     * dropped. The frame is ready once it has a size.
     */
    override fun updateResult(modeRectInfo: ModeRectInfo?, degree: Int, qualifier: String?, isAnimation: Boolean) {
        if (!isSavingEnabled) {
            return
        }
        qualifier?.let { modeName = it }
        result = modeRectInfo
        previewRect = modeRectInfo?.let { toScreenRect(it, degree) }
        isReady = modeRectInfo != null && modeRectInfo.rectWidth > 0 && modeRectInfo.rectHeight > 0
    }

    private fun toScreenRect(info: ModeRectInfo, degree: Int): Rect {
        // A frame turned by a quarter swaps its width and height on the screen.
        val isQuarterTurn = degree % 180 != 0
        val width = if (isQuarterTurn) info.rectHeight else info.rectWidth
        val height = if (isQuarterTurn) info.rectWidth else info.rectHeight
        val left = (Resources.getSystem().displayMetrics.widthPixels - width) / 2
        return Rect(left, info.marginTop, left + width, info.marginTop + height)
    }
}
