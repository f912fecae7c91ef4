/*
 * Entry point for feature config lists: it logs the key, lets FeatureConfigLocator pick a reader,
 * and returns that reader's items.
 */
package com.huawei.scanner.featureconfig

import app.api.SuspendListSource
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent

/**
 * 功能点配置读取器
 *
 */
class FeatureConfigReader : KoinComponent, SuspendListSource {
    private val locator: FeatureConfigLocator by lazy { FeatureConfigLocator() }

    override suspend fun fetchItems(key: String): List<String> {
        Logger.logInfo("FeatureConfigFetcher", "getFeatureRuleList, key: $key")
        // If no reader is found, the caller gets an empty list rather than null.
        return locator.selectReader(key)?.fetchItems(key) ?: arrayListOf()
    }
}
