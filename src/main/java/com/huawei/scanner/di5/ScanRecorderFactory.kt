package com.huawei.scanner.di5

import com.huawei.scanner.reporter.NetworkErrorReporter

/**
 * Ignores both arguments; every call builds a new NetworkErrorReporter.
 */
object ScanRecorderFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, NetworkErrorReporter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): NetworkErrorReporter {
        return NetworkErrorReporter()
    }
}
