/*
 * Starts a background coroutine that overlays the AGConnect services configuration for the given
 * context with an extra source, a LazyInputStream whose get opens a bundled JSON asset. A failed
 * open is logged and yields null instead of throwing. The returned Job lets a caller wait for or
 * cancel the overlay step.
 */
package com.huawei.common.pushkit

import android.content.Context
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.agconnect.config.LazyInputStream
import com.huawei.base.log.Logger
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent

/**
 * Load configuration file of agconnect.
 *
 */
class LoadAgConnectFile : KoinComponent {
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Read configuration file of agconnect.
     *
     * @param context Context
     * @return Job
     */
    fun readAgConnect(context: Context): Job {
        return ioScope.launch {
            val configs = AGConnectServicesConfig.fromContext(context)
            configs.overlayWith(object : LazyInputStream(context) {
                override fun get(context: Context): InputStream? {
                    var inputStream: InputStream?
                    try {
                        inputStream = context.assets.open("agconnect-services.json")
                    } catch (ex: IOException) {
                        // Returning null instead of rethrowing keeps a missing asset from failing
                        // the overlay coroutine.
                        inputStream = null
                        Logger.logInfo(TAG, "IOException")
                    }
                    return inputStream
                }
            })
        }
    }

    companion object {
        private const val TAG = "LoadAgConnectFile"
    }
}
