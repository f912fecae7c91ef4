/*
 * Supplies a Koin definition that builds a CloudCardsBodyChecker with its no-argument constructor
 * and ignores any injection parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardsBodyChecker
import org.koin.core.definition.Definition

internal object CloudCardsBodyCheckerDefinition {
    val value: Definition<CloudCardsBodyChecker> = { CloudCardsBodyChecker() }
}
