/*
 * Client for two remote services, each found by intent action. One service supplies the foreground
 * component, a digest, and point or rect data for a screenshot. The other returns component
 * content for a pair of coordinates. Each ServiceConnection checks the binder's interface
 * descriptor before handing the binder to its injected manager. Component content and the digest
 * are cached after the first non-null result until resetContentSensorClientData clears them. The
 * trigger names and enterHitouchTime are plain holders that callers set and read.
 */
package com.huawei.hitouch.contentsensor

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.os.IBinder
import android.os.RemoteException
import app.trigger.aidl.ContentCallback
import app.trigger.aidl.IContentManager
import app.trigger.aidl.IContentSensorService
import com.huawei.android.app.ActivityManagerEx
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.common2.ProductUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ContentSensorClient : KoinComponent {
    private var triggerPackageName: String? = null

    private var triggerActivityName: String? = null

    /**
     * Nothing in this class reads or writes this value; it is kept only for callers.
     */
    var enterHitouchTime: Long = 0

    /**
     * Null means the digest has not been fetched yet, so a null answer from the service is
     * requested again on the next call.
     */
    private var digestCacheData: String? = null

    /**
     * Both managers are resolved lazily by Koin on first access.
     */
    private val contentSensorServiceManager: ContentSensorServiceManager by inject()

    private val contentManagerServiceManager: ContentManagerServiceManager by inject()

    /**
     * The binder is stored only when its descriptor equals CONTENT_SENSOR_SERVICE_DESCRIPTOR. A
     * null or mismatched binder leaves the manager unconnected, and later queries then return
     * null.
     */
    private val contentSensorServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.logInfo(TAG, "contentSensorServiceConnection service connect.")
            if (service == null) {
                Logger.logError(TAG, "contentSensorServiceConnection service is null")
                return
            }
            Logger.logInfo(TAG, "contentSensorServiceConnection service connect. service.interfaceDescriptor is " +
                service.interfaceDescriptor)
            if (CONTENT_SENSOR_SERVICE_DESCRIPTOR != service.interfaceDescriptor) {
                return
            }
            contentSensorServiceManager.setService(IContentSensorService.Stub.asInterface(service))
        }

        // Clearing the binder on disconnect lets a later bindContentSensorService bind again
        // instead of returning early.
        override fun onServiceDisconnected(componentName: ComponentName) {
            Logger.logInfo(TAG, "contentSensorServiceConnection service onServiceDisconnected.")
            contentSensorServiceManager.setRemoteServiceNull()
        }
    }

    /**
     * Same descriptor check as above, against CONTENT_SENSOR_COMPONENT_DESCRIPTOR, before the
     * binder reaches the content manager.
     */
    private val contentManagerServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            Logger.logInfo(TAG, "contentManagerServiceConnection service connect.")
            if (service == null) {
                Logger.logError(TAG, "contentManagerServiceConnection service is null")
                return
            }
            Logger.logInfo(TAG, "contentManagerServiceConnection service connect. " +
                "service.interfaceDescriptor is ${service.interfaceDescriptor}")
            if (CONTENT_SENSOR_COMPONENT_DESCRIPTOR != service.interfaceDescriptor) {
                return
            }
            contentManagerServiceManager.setService(IContentManager.Stub.asInterface(service))
        }

        override fun onServiceDisconnected(componentName: ComponentName) {
            Logger.logInfo(TAG, "contentManagerServiceConnection service onServiceDisconnected.")
            contentManagerServiceManager.setRemoteServiceNull()
        }
    }

    /**
     * Once this holds a value, every getComponentContent call returns it regardless of the points
     * passed, until a reset.
     */
    private var componentContent: String? = null

    /**
     * Returns null when there is no last resumed activity, or when its name or package name is
     * missing.
     */
    private fun getCurrentComponentFromActivityManager(): ComponentName? {
        val info = ActivityManagerEx.getLastResumedActivity()
        val activityName = info?.name
        val packageName = info?.packageName
        Logger.logInfo(TAG, "activityName:$activityName" + "packageName:$packageName")
        if (activityName == null || packageName == null) {
            return null
        }
        return ComponentName(packageName, activityName)
    }

    fun getTriggerPackageName(): String? {
        return triggerPackageName
    }

    fun setTriggerPackageName(name: String) {
        triggerPackageName = name
    }

    fun getTriggerActivityName(): String? {
        return triggerActivityName
    }

    fun setTriggerActivityName(activityName: String) {
        triggerActivityName = activityName
    }

    /** 启动 ContentSensorComponent service */
    fun bindContentManagerService() {
        contentManagerServiceManager.bindService(CONTENT_SENSOR_COMPONENT_SERVICE_ACTION,
            contentManagerServiceConnection)
    }

    /** 启动 ContentSensor service */
    fun bindContentSensorService() {
        contentSensorServiceManager.bindService(CONTENT_SENSOR_SERVICE_ACTION, contentSensorServiceConnection)
    }

    /** 停止 ContentSensorComponent service */
    fun unbindContentManagerService() {
        contentManagerServiceManager.unbindService(contentManagerServiceConnection)
    }

    /** 停止 ContentSensor service */
    fun unbindContentSensorService() {
        contentSensorServiceManager.unbindService(contentSensorServiceConnection)
    }

    /********************************IContentManager*********************************** */
    /**
     * 通过左上坐标和右下坐标获取组件内容，并通过 callback 返回
     */
    fun getComponentContent(pointLeft: Point, pointRight: Point, callback: CompontentBinderCallback) {
        Logger.logInfo(TAG, "getComponentContent (" + pointLeft.x + ", " + pointLeft.y + "), (" + pointRight.x +
            ", " + pointRight.y + ")")
        // On a cache hit the answer is given synchronously and the new coordinates are ignored.
        // For example, a second call with different points still receives the first result.
        if (componentContent != null) {
            callback.onReceive(componentContent)
            return
        }
        // The points go to the service as a two-element array, with the top-left point first and
        // the bottom-right point second.
        val points = arrayOf(pointLeft, pointRight)
        try {
            val remoteComponentService = contentManagerServiceManager.contentManagerService
            if (remoteComponentService == null) {
                Logger.logError(TAG, "getComponentContent failed remoteComponentService is null")
                componentContent = null
                callback.onReceive(null)
            } else {
                // The result arrives later through this binder callback, so callback.onReceive can
                // run on a binder thread after this method has returned.
                remoteComponentService.getComponentContent(points, object : ContentCallback.Stub() {
                    override fun onReceive(intent: Intent?) {
                        if (intent == null) {
                            Logger.logError(TAG, "getComponentContent failed because intent is null")
                            componentContent = null
                            callback.onReceive(null)
                            return
                        }
                        // A missing "content" extra yields null. Null is not treated as cached, so
                        // the next call asks the service again.
                        componentContent = intent.getStringExtra("content")
                        Logger.logInfo(TAG, "getComponentContent success")
                        callback.onReceive(componentContent)
                    }
                })
            }
        } catch (e: RemoteException) {
            Logger.logInfo(TAG, "getComponentContent failed because exception" + "RemoteException")
            callback.onReceive(null)
        }
    }

    /**
     * 通过负责检测界面信息的服务获取当前焦点所在的 activity 对象
     */
    fun getCurrentComponentInfo(): ComponentName? {
        // Either branch can return null: the activity-manager path when a name is missing, and the
        // service path when no binder is stored.
        return try {
            if (ProductUtils.isHonorNewSdk()) {
                getCurrentComponentFromActivityManager()
            } else {
                contentSensorServiceManager.contentSensorService?.currentComponent
            }
        } catch (e: RemoteException) {
            Logger.logError(TAG, "getCurrentComponentInfo Exception: $e")
            return null
        }
    }

    fun getDigestData(): String? {
        try {
            Logger.logDebug(TAG, "getDigestData begin")
            // Only a null cache triggers a remote call. When the service is unbound, the safe call
            // yields null and nothing is cached.
            if (digestCacheData == null) {
                digestCacheData = contentSensorServiceManager.contentSensorService?.digest
            }
            Logger.logDebug(TAG, "getDigestData end")
            return digestCacheData
        } catch (e: RemoteException) {
            Logger.logError(TAG, "getDigestData RemoteException: $e")
        }
        return null
    }

    fun getPointData(screenshot: Bitmap?, points: Array<Point>): String? {
        try {
            // A null or recycled bitmap is rejected before the binder call. The method also
            // returns null when no binder is stored.
            if (BitmapUtil.isEmptyBitmap(screenshot)) {
                Logger.logWarn(TAG, "getPointData screenshot is null or recycled, ignore.")
                return null
            }
            Logger.logDebug(TAG, "getPointData begin")
            val data = contentSensorServiceManager.contentSensorService?.getPointData(screenshot, points)
            Logger.logDebug(TAG, "getPointData end")
            return data
        } catch (e: RemoteException) {
            Logger.logError(TAG, "getPointData RemoteException: $e")
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "getPointData IllegalStateException: $e")
        }
        return null
    }

    /**
     * 通过负责检测界面信息的服务获取截图中指定区域的数据
     */
    fun getRectData(screenshot: Bitmap?, rect: Rect): String? {
        try {
            if (BitmapUtil.isEmptyBitmap(screenshot)) {
                Logger.logWarn(TAG, "getPointData screenshot is null or recycled, ignore.")
                return null
            }
            Logger.logDebug(TAG, "c begin")
            // This returns null when no binder is stored, just as it does for an empty bitmap or a
            // RemoteException, so callers cannot tell these cases apart.
            val data = contentSensorServiceManager.contentSensorService?.getRectData(screenshot, rect)
            Logger.logDebug(TAG, "getRectData end")
            return data
        } catch (e: RemoteException) {
            Logger.logError(TAG, "getRectData RemoteException: $e")
        }
        return null
    }

    /**
     * Reports only the ContentSensor service; the content manager connection is not checked.
     */
    fun isContentSensorServiceConnected(): Boolean {
        return contentSensorServiceManager.isConnected()
    }

    /**
     * 重置ContentSensorClient中的一些缓存数据
     */
    fun resetContentSensorClientData() {
        Logger.logInfo(TAG, "resetContentSensorClient")
        // Both caches are cleared so that the next getComponentContent and getDigestData calls
        // query the services again. The trigger names and enterHitouchTime are kept.
        componentContent = null
        digestCacheData = null
    }

    companion object {
        private const val TAG = "ContentSensorClient"
        /**
         * The actions select which service to bind. Each descriptor must equal the bound binder's
         * interfaceDescriptor, or the connection callback drops that binder.
         */
        private const val CONTENT_SENSOR_SERVICE_ACTION = "huawei.intent.action.CONTENT_SENSOR_SERVICE"
        private const val CONTENT_SENSOR_COMPONENT_SERVICE_ACTION = "com.huawei.contentsensor.action." +
            "GET_COMPONENT_CONTENT"
        private const val CONTENT_SENSOR_COMPONENT_DESCRIPTOR = "com.huawei.contentsensor.IContentManager"
        private const val CONTENT_SENSOR_SERVICE_DESCRIPTOR = "com.huawei.contentsensor.IContentSensorService"
    }
}
