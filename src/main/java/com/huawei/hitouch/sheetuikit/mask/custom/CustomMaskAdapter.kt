package com.huawei.hitouch.sheetuikit.mask.custom

import android.graphics.Bitmap
import android.view.View

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment

/**
 * Provides the Mask fragments of the current Mask Provider.
 *
 */
interface CustomMaskAdapter {

    /**
     * Get the common Mask Fragment shared by all indexes.
     *
     * @return common MaskFragment
     */
    val commonMaskFragment: Fragment?

    /**
     * Get the Mask Fragment by the specified index.
     *
     * @param index Identifies which fragment to obtain.
     * @return MaskFragment
     */
    fun getMaskFragment(index: Int): Fragment?

    /**
     * Indicate using which the coordinator behavior of the mask.
     *
     * @param index Identifies which behavior to obtain
     * @return Behavior of the mask
     */
    fun getMaskBehavior(index: Int): CoordinatorLayout.Behavior<View>?

    /**
     * Called when enter the Mask Fragment.
     *
     * @param index Identifies which mask to enter
     */
    suspend fun enterMaskFragment(index: Int)

    /**
     * Called when exit the Mask Fragment.
     *
     * @param index Identifies which mask to exit
     */
    suspend fun exitMaskFragment(index: Int)

    /**
     * Set the Mask background.
     */
    fun setMaskBackground(bitmap: Bitmap?)

    /**
     * Masks that need the sheet controller. CustomMaskManager.setSheetController passes the same
     * controller to every element. Return an empty list when no mask needs it. The list is read on
     * each call, so masks listed later still receive it on the next call.
     */
    fun getSheetControllableMask(): List<SheetControllableMask>
}
