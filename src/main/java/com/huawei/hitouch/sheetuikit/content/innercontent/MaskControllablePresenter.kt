package com.huawei.hitouch.sheetuikit.content.innercontent

import android.graphics.Rect

/**
 * An interface provided to a sheet inner content presenter which can need to control the markers.
 */
interface MaskControllablePresenter {

    /**
     * Set a callback to hide all markers.
     */
    fun setHideAllMarksCallback(callback: () -> Unit)

    /**
     * Set a callback to show all markers.
     */
    fun setShowAllMarksCallback(callback: () -> Unit)

    /**
     * Set an Re-Select way for presenters use marker selection to update the marker.
     */
    fun setReSelectImageFunction(reSelectImages: (convertRect: Rect, keepNone: Boolean) -> Unit)

    /**
     * Set a handler to handle ExtraInfo later.
     */
    fun setLaterExtraInfoHandler(laterExtraInfoHandler: LaterExtraInfoHandler)
}
