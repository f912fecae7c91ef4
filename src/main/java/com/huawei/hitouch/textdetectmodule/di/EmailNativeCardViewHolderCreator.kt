/*
 * Koin definition that creates an EmailNativeCardViewHolder from the Context passed at position
 * zero of the factory parameters, so callers must supply that Context when resolving. The scope is
 * unused, and each call builds a new holder.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.EmailNativeCardViewHolder
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object EmailNativeCardViewHolderCreator : Function2<Scope, ParametersHolder, EmailNativeCardViewHolder> {
    override fun invoke(factory: Scope, params: ParametersHolder): EmailNativeCardViewHolder {
        // the context is passed as the first factory parameter
        val activityContext = params.elementAt<Context>(0, Context::class)
        return EmailNativeCardViewHolder(activityContext)
    }
}
