/*
 * Starts the engine on the IO dispatcher and records whether the start succeeded. If the engine
 * already reports itself initialized, the call returns at once and the flag is left unchanged.
 * Otherwise the result callback sets the flag to true only for error code 0.
 */
package com.huawei.common.fastview

import android.app.Application
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.fastengine.fastview.FastSDKEngine
import org.koin.core.component.KoinComponent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class FastViewEngineWrapper : KoinComponent {
    private var initialized = false

    suspend fun initialize(context: Context) {
        if (FastSDKEngine.isInitialized()) {
            Logger.logInfo("FastViewEngineWrapper", "FastSDKEngine is initialized")
            return
        }

        withContext(Dispatchers.IO) {
            // The context must be an Application, because any other Context makes this cast throw
            // ClassCastException.
            FastSDKEngine.initialize(context as Application) { errorCode ->
                Logger.logInfo("FastViewEngineWrapper", "initialized return code:$errorCode")
                initialized = 0 == errorCode
            }
        }
    }
}
