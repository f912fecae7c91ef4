package com.huawei.hitouch.sheetuikit.mask.custom

import android.graphics.Bitmap
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout

/**
 * Optional contract for a mask fragment. CustomMaskManager casts the fragment to it, and a
 * fragment that does not implement it gets these defaults: canBottomSheetMove false,
 * isNeedToRefreshStatus true, isNeedToUpdateBottomMargin false, isSupportAutoSwitch false.
 */
interface CustomMask {

    /**
     * Support auto switch when new text lines change.
     *
     * @return `TRUE` if support, otherwise `FALSE`
     */
    fun isSupportAutoSwitch(): Boolean

    /**
     * Judge whether the sheet can move (on the bottom panel top height).
     *
     * @return `true` if can move
     */
    fun canBottomSheetMove(): Boolean

    /**
     * Set the Mask background.
     */
    fun setBackground(bitmap: Bitmap?)

    /**
     * Called when enter the Mask.
     */
    suspend fun enterMask()

    /**
     * Called when exit the Mask.
     */
    suspend fun exitMask()

    /**
     * Indicate using which the coordinator behavior of the mask.
     */
    fun getMaskBehavior(): CoordinatorLayout.Behavior<View>?

    /**
     * Judge whether the mask status need to be refreshed when sheet state changes.
     *
     * @return `true` if need
     */
    fun isNeedToRefreshStatus(): Boolean

    /**
     * Judge whether the bottom margin of the mask fragment need to be updated.
     *
     * @return `true` if need
     */
    fun isNeedToUpdateBottomMargin(): Boolean
}
