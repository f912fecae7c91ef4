/*
 * Declares the callbacks a mask gets for zoom-status updates and stable sheet state.
 */
package com.huawei.hitouch.sheetuikit.mask.custom

interface SheetStateObserverMask {

    fun updateZoomStatus()

    fun onSheetStateStable()
}
