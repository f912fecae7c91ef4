package com.huawei.hitouch.sheetuikit.reporter

import android.graphics.Rect
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface MaskBigDataReporter {
    fun reportSwitchToRect(multiObjectStatus: MultiObjectMaskStatus)

    fun reportCheckboxAdjustment(adjustType: Int, size: Int, motionSource: String)

    fun reportModifySelectRect(rect: Rect, tag: String)

    /**
     * index is optional and falls back to 0 when the caller passes none.
     */
    fun reportOcrReselect(type: Int, status: Int, size: Int, index: Int = 0)

    fun reportClickImageLabel(index: Int, isSelected: Boolean, tag: String)
}
