/*
 * Holds one flag, false at start, set by activate and cleared by deactivate.
 */
package com.huawei.base.ui.widget.segmentcardview.state2

class ToggleState {
    private var active = false

    val isActive: Boolean
        get() = active

    fun activate() {
        active = true
    }

    fun deactivate() {
        active = false
    }
}
