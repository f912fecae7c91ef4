package com.huawei.base.report

/**
 * Holds an on/off reporting flag that stays false until set.
 */
object SwitchHolder {
    private var isEnabled: Boolean = false
    fun isEnabled(): Boolean {
        return isEnabled
    }

    fun setEnabled(enabled: Boolean) {
        this.isEnabled = enabled
    }
}
