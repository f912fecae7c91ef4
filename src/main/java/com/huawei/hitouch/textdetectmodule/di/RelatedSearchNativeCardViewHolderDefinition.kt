/*
 * Supplies a Koin definition that creates a RelatedSearchNativeCardViewHolder from a Context
 * passed in at resolution time.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.RelatedSearchNativeCardViewHolder
import org.koin.core.definition.Definition

internal object RelatedSearchNativeCardViewHolderDefinition {
    /**
     * The Context comes from the caller's injection parameters, not from the Koin scope, so the
     * caller must supply one.
     */
    val value: Definition<RelatedSearchNativeCardViewHolder> = { (context: Context) ->
        RelatedSearchNativeCardViewHolder(context)
    }
}
