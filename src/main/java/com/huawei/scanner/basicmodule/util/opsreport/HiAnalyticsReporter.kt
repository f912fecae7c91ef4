/*
 * Owns a single HiAnalyticsInstance and feeds events to it. initBuilder must run first. It builds
 * a config through the Koin-provided HiAnalyticsConfigFactory, creates the instance on the first
 * call or refreshes it on later calls, disables reporting for the default instance, and sets the
 * brand and manufacturer. onEvent and onReport use safe calls, so before initialization, or after
 * creation has failed, they only log.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import android.os.Build
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemPropertyReader
import com.huawei.hianalytics.process.HiAnalyticsConfig
import com.huawei.hianalytics.process.HiAnalyticsInstance
import com.huawei.hianalytics.util.HiAnalyticTools
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.AppTypeUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.LinkedHashMap
import java.util.Locale

/**
 * 需要实现HiAnalytics的Reporter
 *
 */
class HiAnalyticsReporter : KoinComponent {

    /**
     * Null until initBuilder creates it, and stays null if create throws NullPointerException.
     */
    private var instance: HiAnalyticsInstance? = null

    /**
     * 构建云侧具体上报数据类
     *
     * @param url 服务地址
     * @param tag 标签
     *
     * @return 返回 hi analytics config class
     *
     */
    private fun buildConfig(url: String, tag: String): HiAnalyticsConfig {
        val factory: HiAnalyticsConfigFactory by inject()
        return factory.createConfig(url, tag)
    }

    /**
     * apply device info
     *
     */
    private fun applyDeviceInfo() {
        // Upper-cases the brand with Locale.ROOT so the value does not depend on the device
        // language; for example, "abc" becomes "ABC".
        instance?.setHansetBrandId(Build.BRAND.uppercase(Locale.ROOT))
        instance?.setHandsetManufacturer(SystemPropertyReader.getProperty("ro.product.manufacturer"))
    }

    /**
     * 初始化config
     *
     * @param serverUrl 服务地址
     *
     */
    fun initBuilder(serverUrl: String) {
        Logger.logInfo("HiAnalyticsReporter", "initBuilder")
        val context = BaseAppUtil.getAppContext()
        HiAnalyticTools.enableLog(context)
        // The same app-type tag serves as the config channel and as the instance tag passed to
        // create or refresh.
        val tag = AppTypeUtil.getAppType(context)
        val config = buildConfig(serverUrl, tag)
        if (instance == null) {
            try {
                instance = HiAnalyticsInstance.Builder(context)
                    .setOperConf(config)
                    .setMaintConf(config)
                    .create(tag)
            } catch (exception: NullPointerException) {
                Logger.logError("HiAnalyticsReporter", "fail to create HA instance: $exception")
            }
        } else {
            // Later calls, such as a new initialize after resetIsInitialized, rebuild the instance
            // with refresh under the same tag and the new config.
            instance = HiAnalyticsInstance.Builder(context)
                .setOperConf(config)
                .setMaintConf(config)
                .refresh(tag)
        }
        HiAnalyticReporterSwitcher.disableHiAnalytic()
        applyDeviceInfo()
    }

    /**
     * 上报事件
     *
     * @param eventId 事件标识
     * @param event 事件名
     * @param keyvalue 键值对
     *
     */
    fun onEvent(eventId: Int, event: String, keyvalue: LinkedHashMap<String, String>) {
        Logger.logInfo("HiAnalyticsReporter", "onEvent:$event")
        instance?.onEvent(eventId, event, keyvalue)
    }

    /**
     * 对上报的事件进行数据分类：运营、维测
     *
     */
    fun onReport() {
        Logger.logInfo("HiAnalyticsReporter", "onReport")
        // Calls onReport once with 0 and once with 1, both on the same instance.
        instance?.onReport(0)
        instance?.onReport(1)
    }
}
