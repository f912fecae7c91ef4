/*
 * Serves the rule list of a feature key from FeatureConfigDao: fetchItems logs the key, then
 * returns availableRuleList of the stored entity or of a default one.
 */
package com.huawei.scanner.featureconfig.reader

import app.api.SuspendListSource
import com.huawei.base.log.Logger
import com.huawei.scanner.featureconfig.model.FeatureEntity
import com.huawei.scanner.shoppingapppreferencemodule.featureconfig.database.FeatureConfigDao
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 功能配置读取类
 */
internal class ExtraConfigReader : KoinComponent, SuspendListSource {

    private val database: FeatureConfigDao by inject()

    /**
     * Falls back to FeatureEntity() both when getFeature returns null and when it throws a
     * RuntimeException; any other exception propagates to the caller.
     */
    private fun loadRuleSet(key: String): FeatureEntity {
        try {
            return database.getFeature(key) ?: FeatureEntity()
        } catch (e: RuntimeException) {
            // 数据取出异常时返回默认配置
        }
        return FeatureEntity()
    }

    override suspend fun fetchItems(key: String): List<String> {
        Logger.i(TAG, "getFeatureRuleList, key: $key")
        return loadRuleSet(key).availableRuleList
    }

    companion object {
        private const val TAG = "ExtraConfigReaderImpl"
    }
}
