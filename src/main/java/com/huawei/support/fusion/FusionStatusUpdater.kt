/*
 * Declares a single no-argument hook for updating the fusion switch status.
 */
package com.huawei.support.fusion

interface FusionStatusUpdater {
    fun updateFusionSwitchStatus()
}
