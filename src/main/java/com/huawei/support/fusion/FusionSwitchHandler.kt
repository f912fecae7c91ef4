/*
 * Declares the callback FusionRoutingActivity invokes with its launching intent after a launched
 * screen returns.
 */
package com.huawei.support.fusion

import android.app.Activity
import android.content.Intent

interface FusionSwitchHandler {
    fun handleSwitchStatusChanged(intent: Intent, activity: Activity)
}
