package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.tabselector.BottomSheetHeaderTabSelectorView
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorContract
import h.b.c.m.a_2

/**
 * Bottom sheet header tab selector view
 */
object TabSelectorViewDefinition : (a_2, h.b.c.j.a_2) -> TabSelectorContract.View {

    /**
     * Parameters: 0 is the activity, 1 is the scope. Callers get only the TabSelectorContract.View
     * type.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        BottomSheetHeaderTabSelectorView(
            paramsHolder.b<Activity>(0, Activity::class), paramsHolder.b<a_2>(1, a_2::class)
        )
}
