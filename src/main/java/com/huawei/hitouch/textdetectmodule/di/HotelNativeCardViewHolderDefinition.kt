/*
 * Supplies a Koin definition that builds a HotelNativeCardViewHolder each time it is resolved,
 * using the caller's Context.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.HotelNativeCardViewHolder
import org.koin.core.definition.Definition

internal object HotelNativeCardViewHolderDefinition {
    /**
     * Destructures the first injection parameter as the Context, so callers must supply one
     * through parametersOf.
     */
    val value: Definition<HotelNativeCardViewHolder> = { (context: Context) ->
        HotelNativeCardViewHolder(context)
    }
}
