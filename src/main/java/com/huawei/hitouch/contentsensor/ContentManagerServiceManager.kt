/*
 * Holds the IContentManager binder for the shared bind and unbind logic of
 * ContentSensorAbstractService. The connection state is simply whether that binder is non-null.
 */
package com.huawei.hitouch.contentsensor

import android.content.Context
import app.trigger.aidl.IContentManager

class ContentManagerServiceManager(context: Context) : ContentSensorAbstractService(context) {
    companion object {
        private const val TAG = "ContentManagerServiceManager"
    }

    var contentManagerService: IContentManager? = null
        private set

    override fun isConnected(): Boolean {
        return contentManagerService != null
    }

    override fun setRemoteServiceNull() {
        contentManagerService = null
    }

    /**
     * An object that is not an IContentManager is ignored, and the stored binder stays as it was.
     */
    override fun setService(service: Any) {
        if (service is IContentManager) {
            contentManagerService = service
        }
    }

    override fun getTag(): String {
        return TAG
    }
}
