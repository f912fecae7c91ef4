package com.huawei.scanner.basicmodule.util.opsreport

import com.huawei.hianalytics.process.HiAnalyticsConfig

/**
 * app global config factory
 *
 */
interface HiAnalyticsConfigFactory {
    /**
     * create global config
     *
     * @param serverUrl 服务地址
     * @param tag 标签
     *
     * @return 返回 hi analytics config class
     *
     */
    fun createConfig(serverUrl: String, tag: String): HiAnalyticsConfig
}
