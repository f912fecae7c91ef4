/*
 * Contract for a translation control with a tips layout, visibility, pause and resume, icon-based
 * resizing, and refresh.
 */
package com.huawei.scanner.mode.translate.view

import android.widget.RelativeLayout

interface TranslationControl {
    val tipsLayout: RelativeLayout

    fun show()

    fun hide()

    fun pause()

    fun resume()

    fun resize(translateIconWidth: Int, translateIconHeight: Int)

    fun refresh()
}
