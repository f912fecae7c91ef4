/*
 * Delegates each interpolation to one of two wrapped interpolators, using the scroll curve until a
 * caller sets the closed flag with setClosed.
 */
package com.huawei.scanner.animation

import android.view.animation.Interpolator

/**
 * Interpolator supporting switch-over logic
 */
class SwitchInterpolator(scroll: Interpolator, close: Interpolator) : Interpolator {

    private val scrollInterpolator: Interpolator = scroll
    private val closeInterpolator: Interpolator = close

    private var isClosed = false

    fun setClosed(isClosed: Boolean) {
        this.isClosed = isClosed
    }

    override fun getInterpolation(input: Float): Float {
        // The flag is read on every call, so switching it mid-animation changes the curve from the
        // next frame on.
        return if (isClosed) {
            closeInterpolator.getInterpolation(input)
        } else {
            scrollInterpolator.getInterpolation(input)
        }
    }
}
