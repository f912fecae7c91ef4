/*
 * Koin definition that builds a ContactDetailNativeCardViewHolder from a Context read at position
 * zero of the factory parameters, so callers must pass that Context when they resolve the holder.
 * The scope argument is unused, and each call creates a new holder.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.ContactDetailNativeCardViewHolder
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object ContactDetailNativeCardViewHolderCreator : Function2<Scope, ParametersHolder, ContactDetailNativeCardViewHolder> {
    override fun invoke(factory: Scope, params: ParametersHolder): ContactDetailNativeCardViewHolder {
        // the context is passed as the first factory parameter
        val activityContext = params.elementAt<Context>(0, Context::class)
        return ContactDetailNativeCardViewHolder(activityContext)
    }
}
