/*
 * Koin definition that builds a TextBannerReporter from a Context and a CoroutineScope passed
 * positionally by the caller.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.banner.TextBannerReporter
import kotlinx.coroutines.CoroutineScope
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * TextBannerReporterFactory
 *
 */
internal object TextBannerReporterFactory : Function2<Scope, ParametersHolder, TextBannerReporter> {
    override fun invoke(factory: Scope, params: ParametersHolder): TextBannerReporter {
        // Callers must pass the Context first and the CoroutineScope second, and the scope comes
        // from the caller rather than from Koin.
        return TextBannerReporter(params.component1<Context>(), params.component2<CoroutineScope>())
    }
}
