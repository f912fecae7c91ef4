/*
 * Gives the module Koin-backed lazy handles to the feature config DAO and the cloud request, so
 * neither one is resolved until its value is first read.
 */
package com.huawei.scanner.featureconfig

import app.api.feature.DependencyProvider
import com.huawei.scanner.featureconfig.request.FeatureConfigCloudRequest
import com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database.FeatureConfigDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 模块依赖提供中心
 */
class FeatureConfigDependencies : KoinComponent, DependencyProvider {

    private val databaseLazy: Lazy<FeatureConfigDao> = inject()

    private val readerLazy: Lazy<FeatureConfigCloudRequest> = inject()
}
