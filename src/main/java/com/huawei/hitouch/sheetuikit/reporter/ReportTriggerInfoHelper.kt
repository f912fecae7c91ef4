/*
 * Process-wide singleton that holds the trigger and adjustment codes read by reporters, starting
 * at pattern 5, source 1, adjust 0 and change 1. Each setModeTo call sets all three mode values
 * together, and nothing shown resets them.
 */
package com.huawei.hitouch.sheetuikit.reporter

object ReportTriggerInfoHelper {

    var triggerPattern: Int = 5
        private set

    var triggerSource: Int = 1
        private set

    var adjustMode: Int = 0
        private set

    var changeMode: Int = 1
        private set

    fun setModeToSelectRect() {
        adjustMode = 1
        changeMode = 2
        triggerSource = 2
    }

    fun setModeToSelectText() {
        adjustMode = 2
        changeMode = 2
        triggerSource = 2
    }

    fun setModeToSelectTextTab() {
        adjustMode = 3
        changeMode = 1
        triggerSource = 2
    }

    /**
     * Touches only changeMode, so after setModeToSelectText then this call the values are adjust
     * 2, change 1, source 2.
     */
    fun setTabAutoChange() {
        changeMode = 1
    }
}
