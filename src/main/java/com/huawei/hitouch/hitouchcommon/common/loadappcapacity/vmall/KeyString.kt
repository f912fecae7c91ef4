package com.huawei.hitouch.hitouchcommon.common.loadappcapacity.vmall

/**
 * 应用市场中心
 */
object KeyString {
    const val APP_MARKET_PACKAGE_NAME = "com.huawei.appmarket"

    /**
     * 应用市场URL的schema
     */
    const val SCHEMA = "market"
    const val SCHEMA_PAGE = "details"

    /**
     * 应用ID
     */
    const val SCHEMA_PRAMS_ID = "id"

    /**
     * 跳转应用市场的服务URl
     */
    const val SCHEMA_URL: String = "$SCHEMA://$SCHEMA_PAGE?"
}
