package com.huawei.scanner.di5

import com.huawei.hitouch.objectsheetcontent.ObjectContract
import com.huawei.hitouch.objectsheetcontent.ObjectPresenter
import g.a.o0

/**
 * ObjectPresenterFactory
 */
object ObjectPresenterFactory : (h.b.c.m.a_2, h.b.c.j.a_2) -> ObjectContract.Presenter {

    /**
     * Positions are fixed: View at 0, scope at 1, o0 at 2; callers must pass them in this order.
     */
    override fun invoke(scope: h.b.c.m.a_2, parameterList: h.b.c.j.a_2): ObjectContract.Presenter {
        val view: ObjectContract.View = parameterList.b(0, ObjectContract.View::class)
        val koinScope: h.b.c.m.a_2 = parameterList.b(1, h.b.c.m.a_2::class)
        val mainScope: o0 = parameterList.b(2, o0::class)
        return ObjectPresenter(view, koinScope, mainScope)
    }

}
