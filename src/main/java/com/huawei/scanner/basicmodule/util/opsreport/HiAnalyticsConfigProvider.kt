/*
 * Builds the HiAnalytics config from the collect URL, the app tag as channel and the device udid.
 * When a stored vudid is present, it is added through setImei. When none is stored, VudidFetcher
 * is resolved from Koin, requestAndStoreVudid is called, and the config is built without that
 * field.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import com.huawei.hianalytics.process.HiAnalyticsConfig
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * app global config factory
 *
 */
class HiAnalyticsConfigProvider() : KoinComponent, HiAnalyticsConfigFactory {

    override fun createConfig(serverUrl: String, appTag: String): HiAnalyticsConfig {
        val vudid = PreferenceUtil.readString("vudidkey", "")
        val builder = HiAnalyticsConfig.Builder()
            .setCollectURL(serverUrl)
            .setChannel(appTag)
            .setUdid(OsInfoUtil.getUdid())
        if (vudid.isNullOrEmpty()) {
            val vudidFetcher: VudidFetcher by inject()
            vudidFetcher.requestAndStoreVudid()
        } else {
            builder.setImei(vudid)
        }
        return builder.build()
    }

}
