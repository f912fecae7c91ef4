package com.huawei.scanner.di5

import com.huawei.scanner.clothes.ClothesDetect

/**
 * ScanConfigProviderFactory
 */
object ScanConfigProviderFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ClothesDetect {

    /**
     * Ignores both arguments; each call builds a new ClothesDetect.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ClothesDetect {
        return ClothesDetect()
    }
}
