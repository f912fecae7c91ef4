package com.huawei.scanner.di5

import com.huawei.scanner.reporter.OcrResultReporter

/**
 * Ignores both arguments; every call builds a new OcrResultReporter.
 */
object ScanConfigFactory2 : Function2<h.b.c.m.a_2, h.b.c.j.a_2, OcrResultReporter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): OcrResultReporter {
        return OcrResultReporter()
    }
}
