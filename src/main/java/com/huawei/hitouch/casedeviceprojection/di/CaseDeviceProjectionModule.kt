/*
 * Registers Koin factory definitions for the device projection cases, so each lookup builds a new
 * instance.
 */
package com.huawei.hitouch.casedeviceprojection.di

import com.huawei.hitouch.casedeviceprojection.cases.GetDisVersionCase
import com.huawei.hitouch.casedeviceprojection.cases.GetHmsInfoCase
import com.huawei.hitouch.casedeviceprojection.cases.RequestTvCardsCase
import com.huawei.hitouch.casedeviceprojection.cases.SkillDistribution
import com.huawei.hitouch.hitouchcommon.common.async.SimpleSettableFuture
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val caseDeviceProjectionModule = module {
    factory { SkillDistribution() }
    factory { GetDisVersionCase() }
    factory { GetHmsInfoCase() }
    // androidContext() only resolves if the Koin start-up supplied an Android context.
    factory { RequestTvCardsCase(androidContext()) }
    // Callers must pass the String through parametersOf; a missing parameter fails at resolution.
    factory { (s: String) -> SimpleSettableFuture<String>(s) }
    // The callback wraps whichever future the caller passes in.
    factory { (future: SimpleSettableFuture<String>) -> SkillDistribution.SkillDistributionCallback(future) }
}
