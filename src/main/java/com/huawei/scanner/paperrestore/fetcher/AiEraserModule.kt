/*
 * Binds Koin providers: a new MiscReporter on each request, and one PaperRestorePreviewPresenter
 * kept for the life of the scope named scannerActivityScopeQualifier.
 */
package com.huawei.scanner.paperrestore.fetcher

import com.huawei.scanner.paperrestore.preview.PaperRestorePreviewPresenter
import com.huawei.scanner.paperrestore.report.MiscReporter
import org.koin.core.qualifier.named
import org.koin.dsl.module

val aiEraserModule = module {
    factory { MiscReporter() }
    scope(named("scannerActivityScopeQualifier")) {
        scoped { PaperRestorePreviewPresenter() }
    }
}
