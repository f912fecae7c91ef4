package com.huawei.scanner.di5

import com.huawei.scanner.reporter.QrCodeZoomReporter

/**
 * Ignores both arguments; every call builds a new QrCodeZoomReporter.
 */
object ScanControllerFactory2 : Function2<h.b.c.m.a_2, h.b.c.j.a_2, QrCodeZoomReporter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): QrCodeZoomReporter {
        return QrCodeZoomReporter()
    }
}
