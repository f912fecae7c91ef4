/*
 * A single-method callback; as a fun interface it can be given as a lambda.
 */
package com.huawei.scanner.qrcodemodule.report2

fun interface ReportListener {
    fun onReport()
}
