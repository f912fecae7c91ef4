package com.huawei.base.report

import java.util.ArrayList

/**
 * Supplies the reporters that ReporterManager sends every event to.
 */
interface ReporterProvider {
    fun getReporters(): ArrayList<Reporter>
}
