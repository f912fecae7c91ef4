/*
 * Koin module that builds a new HiVisionPkiClientAlias each time a PkiClientAlias is requested.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.pkimodule.client.PkiClientAlias
import com.huawei.scanner.view.HiVisionPkiClientAlias
import org.koin.core.module.Module
import org.koin.dsl.module

val pkiModule: Module = module {
    factory<PkiClientAlias> { HiVisionPkiClientAlias() }
}
