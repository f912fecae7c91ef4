package com.huawei.scanner.di5

import com.huawei.scanner.detect.HiVisionDetectWrapper

/**
 * ScanDataCollectorFactory
 */
object ScanDataCollectorFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> HiVisionDetectWrapper {

    /**
     * Ignores both arguments; each call builds a new HiVisionDetectWrapper.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): HiVisionDetectWrapper {
        return HiVisionDetectWrapper()
    }
}
