/*
 * Koin module that answers each ActionUpdateHelper request with a new NoUpdateActionHelper
 * instance.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.action.ActionUpdateHelper
import com.huawei.scanner.actionupdate.NoUpdateActionHelper
import org.koin.core.module.Module
import org.koin.dsl.module

val sheetModule: Module = module {
    factory<ActionUpdateHelper> { NoUpdateActionHelper() }
}
