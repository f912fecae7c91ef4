/*
 * Koin definition that creates a ContactNativeCardViewHolder around the Context found at position
 * zero of the factory parameters, so callers must supply it when resolving. The scope is not
 * consulted, and every call constructs a new holder.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.ContactNativeCardViewHolder
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ContactNativeCardViewHolderCreator : Function2<Scope, ParametersHolder, ContactNativeCardViewHolder> {
    override fun invoke(factory: Scope, params: ParametersHolder): ContactNativeCardViewHolder {
        // the context is passed as the first factory parameter
        val activityContext = params.elementAt<Context>(0, Context::class)
        return ContactNativeCardViewHolder(activityContext)
    }
}
