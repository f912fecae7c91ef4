package com.huawei.hitouch.sheetuikit.mask.common

import android.graphics.Bitmap

/**
 * Pairs a mask presenter with its view, both typed by the same MaskStatus subtype T.
 */
interface BaseMaskContract {

    /**
     * setMaskStatus accepts any MaskStatus, while getMaskStatus returns the subtype T.
     */
    interface Presenter<T: MaskStatus> {
        // Whether could drawing
        fun checkAbleToDraw(): Boolean

        // Whether is rect selecting
        fun isRectSelecting(): Boolean

        // Preset the bitmap shows on ui
        fun presetBackgroundBitmap(bitmap: Bitmap?)

        // Set the bitmap shows on ui
        fun setBackgroundBitmap(bitmap: Bitmap?)

        fun setMaskView(view: View<T>)

        // Switch to rect select
        fun switchToRectSelect(isByUser: Boolean = true)

        fun destroy()

        // Set a listener on mask status changing
        fun setMaskStatusChangeListener(listener: MaskStatusChangeListener)

        // Set the status of mask
        fun setMaskStatus(status: MaskStatus)

        // Get the status of mask
        fun getMaskStatus(): T

        fun retryRequestMission()

        fun isMaskSupportAutoLifting(): Boolean

        fun refreshEmotionType(type: Int, needToRequest: Boolean)

        fun refreshShoppingStatus(maskEditInfo: MaskStatus, provider: String)
    }

    interface View<T: MaskStatus> {
        fun setBackgroundBitmap(bitmap: Bitmap?)

        fun presetBackgroundBitmap(bitmap: Bitmap?)

        fun setMaskPresenter(presenter: Presenter<T>)

    }

    /**
     * Receives the base MaskStatus rather than T, so one listener type serves every presenter.
     */
    interface MaskStatusChangeListener {
        fun onMaskStatusChanged(status: MaskStatus)
    }
}
