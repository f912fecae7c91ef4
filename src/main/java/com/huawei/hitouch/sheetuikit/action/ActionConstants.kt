/*
 * Width constants for action items: a ratio of a view's maximum width, or zero.
 */
package com.huawei.hitouch.sheetuikit.action

object ActionConstants {
    const val ACTION_ITEM_INVALID_WIDTH = 0f
    const val ACTION_MAX_WIDTH_RATIO = 0.55f
}
