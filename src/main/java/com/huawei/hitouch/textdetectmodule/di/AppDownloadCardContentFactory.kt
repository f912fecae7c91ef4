package com.huawei.hitouch.textdetectmodule.di

import android.view.View
import com.huawei.hitouch.textdetectmodule.cards.appdownload.view.AppDownloadCardContent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates an [AppDownloadCardContent] from the
 * injected view parameter.
 */
internal object AppDownloadCardContentFactory : (Scope, ParametersHolder) -> AppDownloadCardContent {
    override fun invoke(scope: Scope, params: ParametersHolder): AppDownloadCardContent {
        // Only the first parameter is read, and it must be a View. Later values are ignored, and
        // passing none throws here.
        val (view: View) = params
        return AppDownloadCardContent(view)
    }
}
