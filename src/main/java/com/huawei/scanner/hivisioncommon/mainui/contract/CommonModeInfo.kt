/*
 * Holds the render state that modes share: an optional preview rectangle, a nullable ModeRectInfo
 * result, and ready and saving flags. updateResult also takes a rotation degree, a qualifier and
 * an animation flag.
 */
package com.huawei.scanner.hivisioncommon.mainui.contract

import android.graphics.Rect
import com.huawei.scanner.hivisioncommon.mode.ModeRectInfo

interface CommonModeInfo {
    val previewRect: Rect?

    fun getResult(): ModeRectInfo?

    fun setResult(result: ModeRectInfo?)

    fun setSavingEnabled(enabled: Boolean)

    fun getModeName(): String

    fun getReady(): Boolean

    fun updateResult(modeRectInfo: ModeRectInfo?, degree: Int, qualifier: String?, isAnimation: Boolean)
}
