/*
 * Maps a config key to the Koin-registered reader that serves it, which FeatureConfigReader then
 * queries.
 */
package com.huawei.scanner.featureconfig

import app.api.SuspendListSource
import com.huawei.scanner.featureconfig.reader.ExpressFeatureConfigReader
import com.huawei.scanner.featureconfig.reader.ExtraConfigReader
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 功能点配置数据定位器
 *
 */
class FeatureConfigLocator : KoinComponent {
    /**
     * Only "expressRules" goes to the express reader; every other key, the empty string included,
     * falls to ExtraConfigReader, and each call asks Koin again.
     */
    fun selectReader(key: String): SuspendListSource? = when (key) {
        "expressRules" -> {
            get<ExpressFeatureConfigReader>()
        }
        else -> {
            get<ExtraConfigReader>()
        }
    }
}
