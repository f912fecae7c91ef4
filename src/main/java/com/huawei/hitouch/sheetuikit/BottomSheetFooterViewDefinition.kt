package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterView
import h.b.c.m.a_2

/**
 * Bottom sheet footer view
 */
object BottomSheetFooterViewDefinition : (a_2, h.b.c.j.a_2) -> BottomSheetFooterView {

    /**
     * Parameters: 0 is the activity, 1 is the scope, in that order.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        BottomSheetFooterView(
            paramsHolder.b<Activity>(0, Activity::class), paramsHolder.b<a_2>(1, a_2::class)
        )
}
