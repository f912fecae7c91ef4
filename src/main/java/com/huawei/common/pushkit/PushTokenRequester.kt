/*
 * Requests a push token on the IO dispatcher, suspending the caller until the call ends. It skips
 * the request when there is no network, reads the app ID from the AGConnect config and passes it
 * to getToken, whose returned token is not used here. An ApiException is logged rather than thrown
 * to the caller.
 */
package com.huawei.common.pushkit

import android.content.Context
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.base.log.Logger
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.common.ApiException
import com.huawei.scanner.commonutil.NetworkUtil2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * Push token requester.
 *
 */
class PushTokenRequester : KoinComponent {
    /**
     * Get the push token.
     *
     * @param context Context
     */
    suspend fun requestPushToken(context: Context) {
        // Request the token off the caller's thread.
        withContext(Dispatchers.IO) {
            Logger.logInfo(TAG, "getPushToken")
            try {
                // When offline, the block returns at once without an error or a log line.
                if (!NetworkUtil2.isNetworkConnected()) {
                    return@withContext
                }

                val config: AGConnectServicesConfig = AGConnectServicesConfig.fromContext(context)
                val appId = config.getString("client/app_id")
                HmsInstanceId.getInstance(context).getToken(appId, "HCM")
            } catch (e: ApiException) {
                Logger.logError(TAG, "get token failed, $e")
            }
        }
    }

    companion object {
        private const val TAG = "PushTokenRequester"
    }
}
