/*
 * Registers the about-page fragment, the two privacy page launchers and the two list reporters
 * with Koin as factories.
 */
package com.huawei.hivisionsupport.about

import com.huawei.hivisionsupport.report.PersonalInfoCollectionListReporter
import com.huawei.hivisionsupport.report.ThirdPartySdkListReporter
import org.koin.dsl.module

/**
 * A factory definition makes Koin build a fresh instance on every injection, so none of these
 * objects is shared between callers.
 */
val aboutPageKoinModule = module {
    factory { AboutListFragment() }
    factory { PrivacyThirdPartySdkHelper() }
    factory { ThirdPartySdkListReporter() }
    factory { PersonalInfoCollectionListReporter() }
    factory { PrivacyCollectPersonInfoHelper() }
}
