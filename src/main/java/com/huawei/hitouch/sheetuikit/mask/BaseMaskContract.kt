/*
 * Declares the presenter and view contract for the mask layer, generic over a MaskStatus subtype
 * T. The presenter holds the status and notifies a registered listener of changes, and the two
 * sides are wired to each other through setMaskView and setMaskPresenter.
 */
package com.huawei.hitouch.sheetuikit.mask

import android.graphics.Bitmap

interface BaseMaskContract {

    interface Presenter<T : MaskStatus> {

        fun setMaskView(maskView: View<T>)

        fun getMaskStatus(): T

        /**
         * Takes the base MaskStatus rather than T, so callers may pass any status type.
         */
        fun setMaskStatus(newStatus: MaskStatus)

        fun switchToRectSelect(isRectSelectDefault: Boolean = true)

        fun isRectSelecting(): Boolean

        fun setBackgroundBitmap(bitmap: Bitmap)

        fun presetBackgroundBitmap(bitmap: Bitmap)

        fun refreshEmotionType(frameType: Int)

        fun refreshShoppingStatus(mark: MaskStatus, otherLabel: String)

        fun retryRequestMission()

        fun setMaskStatusChangeListener(listener: MaskStatusChangeListener)

        fun destroy()
    }

    interface View<T : MaskStatus> {

        fun init()

        fun setMaskPresenter(presenter: Presenter<T>)

        fun setBackgroundBitmap(bitmap: Bitmap)

        fun presetBackgroundBitmap(bitmap: Bitmap)
    }

    interface MaskStatusChangeListener {
        fun onMaskStatusChanged(status: MaskStatus)
    }
}
