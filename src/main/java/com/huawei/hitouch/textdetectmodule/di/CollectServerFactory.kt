package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.CollectServer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [CollectServer] from the
 * injected context parameter.
 */
internal object CollectServerFactory : (Scope, ParametersHolder) -> CollectServer {
    override fun invoke(scope: Scope, params: ParametersHolder): CollectServer {
        // Only the first parameter is used and must be a Context; extras are ignored, and an empty
        // parameter list throws.
        val (context: Context) = params
        return CollectServer(context)
    }
}
