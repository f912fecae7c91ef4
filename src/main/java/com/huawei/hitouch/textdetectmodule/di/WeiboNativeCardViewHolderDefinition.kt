/*
 * Supplies a Koin definition that builds a WeiboNativeCardViewHolder each time it is resolved,
 * using the caller's Context.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.WeiboNativeCardViewHolder
import org.koin.core.definition.Definition

internal object WeiboNativeCardViewHolderDefinition {
    /**
     * Destructures the first injection parameter as the Context, so callers must supply one
     * through parametersOf.
     */
    val value: Definition<WeiboNativeCardViewHolder> = { (context: Context) ->
        WeiboNativeCardViewHolder(context)
    }
}
