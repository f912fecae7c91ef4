package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.DigestCardActionItem
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [DigestCardActionItem] from the
 * injected context parameter.
 */
internal object DigestCardActionItemFactory : (Scope, ParametersHolder) -> DigestCardActionItem {
    override fun invoke(scope: Scope, params: ParametersHolder): DigestCardActionItem {
        // The first parameter must be a Context; any later values are ignored, and resolving
        // without parameters fails here.
        val (context: Context) = params
        return DigestCardActionItem(context)
    }
}
