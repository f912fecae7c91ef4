/*
 * Supplies a Koin definition that creates an AppDownloadNativeCardViewHolder from a Context passed
 * in at resolution time.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.appdownload.view.AppDownloadNativeCardViewHolder
import org.koin.core.definition.Definition

internal object AppDownloadNativeCardViewHolderDefinition {
    /**
     * The Context comes from the caller's injection parameters, not from the Koin scope, so the
     * caller must supply one.
     */
    val value: Definition<AppDownloadNativeCardViewHolder> = { (context: Context) ->
        AppDownloadNativeCardViewHolder(context)
    }
}
