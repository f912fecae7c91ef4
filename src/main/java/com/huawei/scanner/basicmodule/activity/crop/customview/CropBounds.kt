/*
 * Holds crop dimensions and maximum bounds, storing each new value only if it lies strictly
 * between zero and the screen width or height. A rejected value leaves the previous one unchanged.
 * Until a valid custom maximum is stored, the maximum width and height fall back to the screen
 * size.
 */
package com.huawei.scanner.basicmodule.activity.crop.customview

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil

class CropBounds {
    /**
     * A value of -1 means no custom maximum is set, so the getters return the screen limit.
     */
    private var customMaxWidth = -1
    private var customMaxHeight = -1

    var cropWidth = 0
        private set
    var cropHeight = 0
        private set

    /**
     * The screen size is read on first use and cached after that.
     */
    private val widthLimit: Int by lazy {
        ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext())
    }
    private val heightLimit: Int by lazy {
        ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext())
    }

    private fun isValidWidth(width: Int): Boolean {
        // Example: on a 1080 px wide screen, 1079 passes, but 0 and 1080 both fail.
        return width in 1 until widthLimit
    }

    private fun isValidHeight(height: Int): Boolean {
        return height in 1 until heightLimit
    }

    var maxHeight: Int
        get() = if (customMaxHeight < 0) {
            heightLimit
        } else {
            customMaxHeight
        }
        set(height) {
            if (isValidHeight(height)) {
                customMaxHeight = height
            }
        }

    fun setCropWidth(width: Int) {
        if (isValidWidth(width)) {
            cropWidth = width
        }
    }

    var maxWidth: Int
        get() = if (customMaxWidth < 0) {
            widthLimit
        } else {
            customMaxWidth
        }
        set(width) {
            if (isValidWidth(width)) {
                customMaxWidth = width
            }
        }

    fun setCropHeight(height: Int) {
        if (isValidHeight(height)) {
            cropHeight = height
        }
    }
}
