package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.reporter.ObjectBigDataReporter
import com.huawei.scanner.module.HiAiObjectReporter

/**
 * ObjectBigDataReporterFactory
 */
object ObjectBigDataReporterFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ObjectBigDataReporter {

    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ObjectBigDataReporter {
        // Callers pass the model name as a String at index 0.
        val modelName: String = parameterList.b(0, String::class)
        // The model name is passed to HiAiObjectReporter as given.
        return HiAiObjectReporter(modelName)
    }
}
