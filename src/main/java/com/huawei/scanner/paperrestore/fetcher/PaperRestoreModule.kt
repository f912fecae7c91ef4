/*
 * Registers Koin factories, so each injection of SessionReporter or ClickReporter builds a new
 * instance.
 */
package com.huawei.scanner.paperrestore.fetcher

import com.huawei.scanner.paperrestore.report.ClickReporter
import com.huawei.scanner.paperrestore.report.SessionReporter
import org.koin.dsl.module

val paperRestoreModule = module {
    factory {
        SessionReporter()
    }

    factory {
        ClickReporter()
    }
}
