/*
 * Supplies a Koin definition that builds a BookNativeCardViewHolder each time it is resolved,
 * using the caller's Context.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.BookNativeCardViewHolder
import org.koin.core.definition.Definition

internal object BookNativeCardViewHolderDefinition {
    /**
     * Destructures the first injection parameter as the Context, so callers must supply one
     * through parametersOf.
     */
    val value: Definition<BookNativeCardViewHolder> = { (context: Context) ->
        BookNativeCardViewHolder(context)
    }
}
