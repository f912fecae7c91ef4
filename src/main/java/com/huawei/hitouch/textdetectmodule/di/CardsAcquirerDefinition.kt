package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CardsAcquirer
import h.b.a.b.b.b
import org.koin.core.definition.Definition

internal object CardsAcquirerDefinition {
    /**
     * The resolving Koin scope, passed as this, is handed to b.b for the acquirer.
     */
    val value: Definition<CardsAcquirer> = {
        CardsAcquirer(b.b(this))
    }
}
