package com.huawei.scanner.di5

import com.huawei.scanner.reporter.MenuReporter

/**
 * Ignores both arguments; every call builds a new MenuReporter instance.
 */
object ScanSessionFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, MenuReporter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): MenuReporter {
        return MenuReporter()
    }
}
