/*
 * Supplies a Koin definition that builds a BaikeNativeCardViewHolder each time it is resolved,
 * using the caller's Context.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.BaikeNativeCardViewHolder
import org.koin.core.definition.Definition

internal object BaikeNativeCardViewHolderDefinition {
    /**
     * Destructures the first injection parameter as the Context, so callers must supply one
     * through parametersOf.
     */
    val value: Definition<BaikeNativeCardViewHolder> = { (context: Context) ->
        BaikeNativeCardViewHolder(context)
    }
}
