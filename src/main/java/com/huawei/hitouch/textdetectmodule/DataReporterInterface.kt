/*
 * Declares two event reporting hooks, each keyed by event id and package name.
 */
package com.huawei.hitouch.textdetectmodule

/**
 * 数据上报
 */
interface DataReporterInterface {

    fun reportOpsData(eventId: Int, packageName: String)

    fun reportBigData(eventId: Int, packageName: String)
}
