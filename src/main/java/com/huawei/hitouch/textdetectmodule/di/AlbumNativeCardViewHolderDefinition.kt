/*
 * Supplies a Koin definition that builds an AlbumNativeCardViewHolder each time it is resolved,
 * using the caller's Context.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.AlbumNativeCardViewHolder
import org.koin.core.definition.Definition

internal object AlbumNativeCardViewHolderDefinition {
    /**
     * Destructures the first injection parameter as the Context, so callers must supply one
     * through parametersOf.
     */
    val value: Definition<AlbumNativeCardViewHolder> = { (context: Context) ->
        AlbumNativeCardViewHolder(context)
    }
}
