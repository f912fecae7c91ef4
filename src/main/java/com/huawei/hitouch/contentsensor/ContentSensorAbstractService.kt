/*
 * Binds and unbinds a ContentSensor service by intent action. Subclasses own the binder field and
 * report connection state through the abstract hooks. The ServiceConnection passed in stores the
 * binder with setService once it is bound. unbindService clears the binder again.
 */
package com.huawei.hitouch.contentsensor

import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import com.huawei.base.log.Logger

abstract class ContentSensorAbstractService(private val context: Context) {

    abstract fun isConnected(): Boolean

    abstract fun setRemoteServiceNull()

    abstract fun setService(service: Any)

    protected abstract fun getTag(): String

    /**
     * 绑定 action 对应的 ContentSensor service
     *
     * @param actionName action对应的service
     * @param serviceConnection serviceConnection
     */
    fun bindService(actionName: String, serviceConnection: ServiceConnection) {
        try {
            // The rebind is skipped only when a binder is already stored. A bind whose connection
            // callback has not arrived yet is requested again.
            if (isConnected()) {
                Logger.logInfo(getTag(), "ContentSensor component service has connected, do not need bind again.")
                return
            }
            val contentIntent = Intent(actionName)
            // The intent is limited to one package, so the implicit action resolves only there.
            contentIntent.setPackage("com.huawei.contentsensor")
            val ret = context.bindService(contentIntent, serviceConnection, Context.BIND_AUTO_CREATE)
            Logger.logInfo(getTag(), "bind ContentSensor component service ret : $ret")
        } catch (e: SecurityException) {
            Logger.logError(getTag(), "bind ContentSensor component service SecurityException " + e.message)
        }
    }

    /**
     * 解绑 ContentSensor service
     *
     * @return if it is unbind Successfully
     * @param serviceConnection serviceConnection
     */
    fun unbindService(serviceConnection: ServiceConnection): Boolean {
        // Returns false when no binder is stored.
        val connected = isConnected()
        if (!connected) {
            Logger.logWarn(getTag(), "unbind when not connected!")
        }
        try {
            context.unbindService(serviceConnection)
        } catch (e: IllegalArgumentException) {
            Logger.logWarn(getTag(), "unbind ContentSensor component service IllegalArgumentException " + e.message)
        }
        // The binder is cleared even when unbinding threw, so the next bindService is not skipped.
        setRemoteServiceNull()
        return connected
    }
}
