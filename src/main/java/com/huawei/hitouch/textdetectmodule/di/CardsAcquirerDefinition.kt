package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CardsAcquirer
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Definition

internal object CardsAcquirerDefinition {
    /**
     * The resolving Koin scope, passed as this, is handed to androidContext for the acquirer.
     */
    val value: Definition<CardsAcquirer> = {
        CardsAcquirer(androidContext())
    }
}
