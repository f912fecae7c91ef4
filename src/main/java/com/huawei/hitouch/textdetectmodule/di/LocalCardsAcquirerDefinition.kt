package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.local.LocalCardsAcquirer
import org.koin.core.definition.Definition

/**
 * Module of LocalCardsAcquirer.
 */
internal val LocalCardsAcquirerDefinition: Definition<LocalCardsAcquirer> = { (firstValue: String, secondValue: String) ->
    LocalCardsAcquirer(firstValue, secondValue)
}
