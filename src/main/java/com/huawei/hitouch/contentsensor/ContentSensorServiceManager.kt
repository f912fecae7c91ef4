/*
 * Holds the IContentSensorService binder for the shared bind and unbind logic. Being connected
 * means a binder is stored.
 */
package com.huawei.hitouch.contentsensor

import android.content.Context
import app.trigger.aidl.IContentSensorService

class ContentSensorServiceManager(context: Context) : ContentSensorAbstractService(context) {
    /**
     * Only this class can change the binder, through setService and setRemoteServiceNull.
     */
    var contentSensorService: IContentSensorService? = null
        private set

    override fun isConnected(): Boolean {
        return contentSensorService != null
    }

    override fun setRemoteServiceNull() {
        contentSensorService = null
    }

    /**
     * An object of any other type is ignored, and the current binder is kept.
     */
    override fun setService(service: Any) {
        if (service is IContentSensorService) {
            contentSensorService = service
        }
    }

    override fun getTag(): String {
        return TAG
    }

    companion object {
        private const val TAG = "ContentSensorServiceManager"
    }
}
