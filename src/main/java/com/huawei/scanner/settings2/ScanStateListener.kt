/*
 * Callbacks for window-mode messages and for changes to the enabled flag, count, adjust mode and
 * theme style; onCountChanged may throw JSONException.
 */
package com.huawei.scanner.settings2

import org.json.JSONException

interface ScanStateListener {
    fun onMessageReceived(windowMode: String)
    fun onEnabledChanged(enabled: Boolean)

    @Throws(JSONException::class)
    fun onCountChanged(count: Int)
    fun onModeChanged(mode: AdjustMode)
    fun onStyleChanged(scannerStyle: ThemeStyle)
}
