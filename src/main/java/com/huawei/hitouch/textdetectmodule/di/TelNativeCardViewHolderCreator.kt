/*
 * Koin definition that creates a TelNativeCardViewHolder around the Context read at position zero
 * of the factory parameters, so callers must pass that Context when resolving. The scope is
 * unused, and each call builds a new holder.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.TelNativeCardViewHolder
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object TelNativeCardViewHolderCreator : Function2<Scope, ParametersHolder, TelNativeCardViewHolder> {
    override fun invoke(factory: Scope, params: ParametersHolder): TelNativeCardViewHolder {
        // the context is passed as the first factory parameter
        val activityContext = params.elementAt<Context>(0, Context::class)
        return TelNativeCardViewHolder(activityContext)
    }
}
