/*
 * Contract for the object that controls a bubble's view: it shows and hides it and reacts to
 * clicks, with click defaulting its method name to "click".
 */
package com.huawei.bubblewidget

interface BubblePresenter {
    var packageAndActivityName: String?

    fun setView(view: BubbleView)
    fun runOnShowEnd(work: () -> Unit)
    fun runOnHideEnd(work: () -> Unit)
    fun setDraggable(draggable: Boolean)
    fun setFocusable(focusable: Boolean)
    fun setExpanded(expand: Boolean)

    fun setClickHandler(clickHandler: BubbleClickHandler)

    fun show(type: Int, isTranslucent: Boolean)

    fun click(method: String = "click")

    fun hide()
}
