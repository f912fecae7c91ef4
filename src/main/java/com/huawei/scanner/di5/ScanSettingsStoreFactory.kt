package com.huawei.scanner.di5

import com.huawei.scanner.calorie.data.CalorieResultBuilder

/**
 * ScanSettingsStoreFactory
 */
object ScanSettingsStoreFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> CalorieResultBuilder {
    /**
     * Ignores both arguments; each call builds a new CalorieResultBuilder.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): CalorieResultBuilder {
        return CalorieResultBuilder()
    }
}
