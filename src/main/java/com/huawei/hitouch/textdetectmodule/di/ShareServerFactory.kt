package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.ShareServer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [ShareServer] from the
 * injected context parameter.
 */
internal object ShareServerFactory : (Scope, ParametersHolder) -> ShareServer {
    override fun invoke(scope: Scope, params: ParametersHolder): ShareServer {
        // The Context is taken from position 0 and later values are ignored; resolving without
        // parameters fails here.
        val (context: Context) = params
        return ShareServer(context)
    }
}
