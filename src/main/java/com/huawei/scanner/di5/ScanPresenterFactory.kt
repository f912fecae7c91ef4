package com.huawei.scanner.di5

import com.huawei.scanner.calorie.CaloriePresenter
import com.huawei.scanner.calorie.SheetPresenter
import com.huawei.scanner.calorie.SheetView
import g.a.o0

/**
 * ScanPresenterFactory
 */
object ScanPresenterFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> SheetPresenter {

    /**
     * Same argument layout as ObjectPresenterFactory (SheetView at 0, scope at 1, o0 at 2);
     * returns a CaloriePresenter.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): SheetPresenter {
        val view: SheetView = parameterList.b(0, SheetView::class)
        val koinScope: h.b.c.m.a_2 = parameterList.b(1, h.b.c.m.a_2::class)
        val mainScope: o0 = parameterList.b(2, o0::class)
        return CaloriePresenter(view, koinScope, mainScope)
    }
}
