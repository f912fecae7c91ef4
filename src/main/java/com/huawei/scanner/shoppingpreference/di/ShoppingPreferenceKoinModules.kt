/*
 * Registers the shopping preference and feature config objects with Koin. Each factory entry
 * builds a new instance on every lookup, while each single entry is built once and then shared.
 */
package com.huawei.scanner.shoppingpreference.di

import app.api.list.ListSourceDependencies
import app.api.SuspendListSource
import com.huawei.scanner.result.BasicResult
import com.huawei.scanner.shoppingapppreferencemodule.cloud.AppConfigServerClient
import com.huawei.scanner.shoppingapppreferencemodule.cloud.CloudAppConfig
import com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database.FeatureConfigDao
import com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database.FeatureConfigDatabase
import com.huawei.scanner.shoppingconfig.DsAppConfig
import com.huawei.scanner.featureconfig.FeatureConfigDependencies
import com.huawei.scanner.featureconfig.FeatureConfigReader
import com.huawei.scanner.featureconfig.reader.ExpressFeatureConfigReader
import com.huawei.scanner.featureconfig.reader.ExtraConfigReader
import com.huawei.scanner.featureconfig.request.FeatureConfigCloudRequest
import kotlinx.coroutines.CoroutineScope
import org.koin.dsl.module

val ShoppingPreferenceKoinModules = module {
    // The CoroutineScope is not resolved from Koin; callers must pass it at lookup time, for
    // example with parametersOf.
    factory { (scope: CoroutineScope) -> DsAppConfig(scope) }

    factory { CloudAppConfig() }

    // One client instance is shared by every lookup.
    single { AppConfigServerClient<BasicResult>() }

    factory { FeatureConfigCloudRequest() }

    // A lookup by the SuspendListSource or ListSourceDependencies interface gets these feature
    // config implementations.
    factory<SuspendListSource> { FeatureConfigReader() }

    factory<ListSourceDependencies> { FeatureConfigDependencies() }

    factory { ExpressFeatureConfigReader() }

    factory { ExtraConfigReader() }

    // The DAO is fetched from FeatureConfigDatabase once, on the first lookup, and is reused after
    // that.
    single<FeatureConfigDao> { FeatureConfigDatabase.getFeatureConfigDao() }
}
