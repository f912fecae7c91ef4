/*
 * Supplies fixed trigger details: the current time as the timestamp, the app package as both
 * package name and source, and an empty action name.
 */
package com.huawei.scanner.textaction

import app.trigger.TriggerInfo

class OpsReportConfig: TriggerInfo {
    override fun getTriggerTimestamp(): Long {
        return System.currentTimeMillis()
    }

    override fun getTriggerPackageName(): String {
        return "com.huawei.scanner"
    }

    override fun getTriggerActionName(): String {
        return ""
    }

    override fun getTriggerSource(): String {
        return "com.huawei.scanner"
    }

}
