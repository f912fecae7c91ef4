package com.huawei.scanner.network2

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.network.HttpClientHolder

/**
 * Starts and resets the network client the app's cloud services share.
 */
object NetWorkKitUtil {
    private const val TAG = "NetWorkKitUtil"

    @Volatile
    private var isInitialized = false

    /**
     * Builds the shared client ahead of the first request; calls after the first do nothing.
     */
    @JvmStatic
    fun init(context: Context) {
        if (isInitialized) {
            return
        }
        Logger.logInfo(TAG, "init")
        HttpClientHolder.getHttpClient()
        isInitialized = true
    }

    /**
     * Drops the connections and the client, used when the user withdraws the privacy agreement.
     */
    @JvmStatic
    fun clearConnectData() {
        Logger.logInfo(TAG, "clearConnectData")
        HttpClientHolder.clear()
        isInitialized = false
    }
}
