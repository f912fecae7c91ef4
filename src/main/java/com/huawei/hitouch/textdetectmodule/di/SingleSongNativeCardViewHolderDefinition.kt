/*
 * Supplies a Koin definition that creates a SingleSongNativeCardViewHolder from a Context passed
 * in at resolution time.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.SingleSongNativeCardViewHolder
import org.koin.core.definition.Definition

internal object SingleSongNativeCardViewHolderDefinition {
    /**
     * The Context comes from the caller's injection parameters, not from the Koin scope, so the
     * caller must supply one.
     */
    val value: Definition<SingleSongNativeCardViewHolder> = { (context: Context) ->
        SingleSongNativeCardViewHolder(context)
    }
}
