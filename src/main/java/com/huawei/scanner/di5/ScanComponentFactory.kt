package com.huawei.scanner.di5

import com.huawei.scanner.calorie.CalorieFragment

/**
 * ScanComponentFactory
 */
object ScanComponentFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> CalorieFragment {

    /**
     * Ignores both arguments; every call returns a new CalorieFragment.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): CalorieFragment {
        return CalorieFragment()
    }
}
