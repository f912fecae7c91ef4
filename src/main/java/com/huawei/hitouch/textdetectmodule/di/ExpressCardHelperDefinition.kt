/*
 * Supplies a Koin definition that builds an ExpressCardHelper with its no-argument constructor and
 * ignores any injection parameters.
 */
package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ExpressCardHelper
import org.koin.core.definition.Definition

internal object ExpressCardHelperDefinition {
    val value: Definition<ExpressCardHelper> = { ExpressCardHelper() }
}
