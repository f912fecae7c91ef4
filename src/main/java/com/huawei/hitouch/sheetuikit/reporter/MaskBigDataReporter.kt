/*
 * Declares the reporting calls for user actions on the selection mask: switching to a rectangle,
 * adjusting checkboxes, moving the selected rectangle, reselecting OCR lines and tapping image
 * labels. Implementations decide how each event is sent.
 */
package com.huawei.hitouch.sheetuikit.reporter

import android.graphics.Rect
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

interface MaskBigDataReporter {
    fun reportSwitchToRect(multiObjectStatus: MultiObjectMaskStatus)

    fun reportCheckboxAdjustment(tabIndex: Int, adjustType: Int, sourceType: String)

    fun reportModifySelectRect(rect: Rect, tag: String)

    /**
     * scrollAdjustCount is optional and falls back to 0 when the caller passes none.
     */
    fun reportOcrReselect(line0: Int, line1: Int, tabIndex: Int, scrollAdjustCount: Int = 0)

    fun reportClickImageLabel(labelCount: Int, isDetection: Boolean, secondCategory: String)
}
