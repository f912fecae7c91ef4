/*
 * View side that the presenter drives. isUserInteracting decides whether hiding after a click
 * waits first.
 */
package com.huawei.bubblewidget

interface BubbleView {
    fun isUserInteracting(): Boolean
    fun runOnShowEnd(work: () -> Unit)
    fun runOnHideEnd(work: () -> Unit)
    fun setDraggable(draggable: Boolean)
    fun setFocusable(focusable: Boolean)
    fun setExpanded(expand: Boolean)

    fun setPresenter(presenter: BubblePresenter)

    fun show(type: Int, isTranslucent: Boolean)

    fun hide()
}
