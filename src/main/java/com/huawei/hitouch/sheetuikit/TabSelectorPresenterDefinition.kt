package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter
import h.b.c.m.a_2

/**
 * Tab selector presenter
 */
object TabSelectorPresenterDefinition : (a_2, h.b.c.j.a_2) -> TabSelectorPresenter {

    /**
     * Parameters: 0 must be a FragmentActivity, not just any Activity; 1 is the scope.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        TabSelectorPresenter(
            paramsHolder.b<FragmentActivity>(0, FragmentActivity::class),
            paramsHolder.b<a_2>(1, a_2::class)
        )
}
