package com.huawei.hitouch.contentsensor

import android.content.ComponentName

/**
 * Proxy for ContentSensorClient that queries the current component and records the trigger package
 * and activity.
 */
class ContentSensorComponentQuery(private val contentSensorClient: ContentSensorClient) {
    /**
     * Returns null when no component can be resolved. RemoteException is already handled inside
     * ContentSensorClient.
     */
    fun getCurrentComponentInfo(): ComponentName? {
        return contentSensorClient.getCurrentComponentInfo()
    }

    fun setTriggerPackageName(packageName: String) {
        contentSensorClient.setTriggerPackageName(packageName)
    }

    fun setTriggeredActivityName(activityName: String) {
        contentSensorClient.setTriggerActivityName(activityName)
    }
}
