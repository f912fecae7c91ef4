package com.huawei.scanner.di5

import com.huawei.scanner.reporter.FunctionButtonReporter

/**
 * Ignores both arguments; every call builds a new FunctionButtonReporter.
 */
object ScanTrackerFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, FunctionButtonReporter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): FunctionButtonReporter {
        return FunctionButtonReporter()
    }
}
