package com.huawei.scanner.doccommon.report

import app.cloud.photo.ReportPoster

/**
 * Used as the lazy initializer in HuashanReporter, so it usually runs once per reporter.
 */
class HuashanReporterProvider(private val koinComponent: h.b.c.c.a_2,
                              private val qualifier: h.b.c.k.a_2?,
                              private val parameters: (() -> h.b.c.j.a_2)?):
    Function0<ReportPoster> {
    override fun invoke(): ReportPoster {
        // Uses the component's own scope when it is an h.b.c.c.b, otherwise the one from
        // getKoin().
        val scope = if (koinComponent is h.b.c.c.b) {
            koinComponent.scope
        } else {
            koinComponent.getKoin().k().d()
        }
        return scope.g(ReportPoster::class, qualifier, parameters)
    }
}
