package com.huawei.hitouch.sheetuikit.selectionevent

import android.graphics.Rect

/**
 * selection event by rect.
 * @param newRect new detect rect
 */
class ImageSelectionEvent(newRect: Rect, needMask: Boolean) : UserInputEvent() {

}
