/*
 * Registers one NetworkCallbackImpl with the system ConnectivityManager, passing the caller's
 * connect and disconnect consumers through to it. A non-null networkCallback marks the registered
 * state. A second register is ignored until unregister clears that field, and an unregister with
 * nothing registered is ignored. The manager and callback are kept in fields, so unregister must
 * be called on the same instance that registered.
 */
package com.huawei.scanner.receiver

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkRequest
import com.huawei.base.log.Logger
import java.util.function.Consumer

class NetworkStateMonitor {
    companion object {
        private const val TAG: String = "NetStateReceiver"
    }

    /**
     * Taken from the application context at register and reused at unregister.
     */
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null

    /**
     * 注册有网、无网情况处理
     *
     * @param context activity
     * @param onNetworkConnect 有网回调的方式
     * @param onNetworkDisconnect 无网回调的方式
     */
    fun registerNetworkReceiver(
        context: Context?,
        onNetworkConnect: Consumer<Boolean>,
        onNetworkDisconnect: Consumer<Boolean>
    ) {
        Logger.logInfo(TAG, "registerNetworkReceiver start")
        if (context == null) {
            Logger.logWarn(TAG, "registerNetworkReceiver: context not defined, will skip.")
            return
        }

        if (networkCallback != null) {
            Logger.logWarn(TAG, "NetworkReceiver is already register.")
            return
        }

        networkCallback = NetworkCallbackImpl(onNetworkConnect, onNetworkDisconnect)
        // The request is built without adding any capabilities or transports here.
        val networkRequest = NetworkRequest.Builder().build()
        // The application context is used so the stored manager is not tied to the passed
        // activity.
        connectivityManager =
            context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager?.registerNetworkCallback(networkRequest, networkCallback as NetworkCallbackImpl)
    }

    /**
     * 注销有网、无网情况处理
     *
     * @param context activity
     */
    fun unregisterNetworkReceiver(context: Context?) {
        Logger.logInfo(TAG, "unregisterNetworkReceiver start")
        // The context is only null-checked here; unregistering uses the manager stored at register
        // time.
        if (context == null) {
            Logger.logWarn(TAG, "unregisterNetworkReceiver: context not defined, will skip.")
            return
        }

        if (networkCallback == null) {
            Logger.logWarn(TAG, "NetworkReceiver is already register.")
            return
        }

        // Unregisters the same callback object that was registered.
        connectivityManager?.unregisterNetworkCallback(networkCallback as NetworkCallbackImpl)
        // Clearing the field allows a later registerNetworkReceiver call to register again.
        networkCallback = null
        Logger.logInfo(TAG, "unregisterNetworkReceiver end")
    }

}
