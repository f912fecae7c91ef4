/*
 * Contract for starting a named mode from a given activity.
 */
package com.huawei.scanner.modeentry

import android.app.Activity

interface ModeLauncher {
    fun launchMode(activity: Activity, modeName: String)
}
