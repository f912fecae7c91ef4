/*
 * Keeps the footer adapter it was last given and forwards every footer call to a view fetched from
 * the Koin scope on first use. If the scope has no view, the calls do nothing and the height reads
 * as zero, but the stored adapter still updates.
 */
package com.huawei.hitouch.sheetuikit.footer

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BottomSheetFooterPresenter(private val activity: Activity, private val scope: Scope) : BottomSheetFooterContract.Presenter, KoinComponent {
    /**
     * Starts as an adapter with no items, so getCurrentFooterAdapter returns a usable adapter
     * before the first update.
     */
    private var currentFooterAdapter: FooterAdapter = EmptyFooterAdapter()

    private val footerView: BottomSheetFooterView? by lazy {
        scope.getOrNull(BottomSheetFooterView::class, null) { parametersOf(activity, scope) }
    }

    override fun updateFooterAdapter(footerAdapter: FooterAdapter, maskStatus: MultiObjectMaskStatus) {
        currentFooterAdapter = footerAdapter
        footerView?.updateFooterContent(footerAdapter, maskStatus)
    }

    override fun getCurrentFooterAdapter(): FooterAdapter {
        return currentFooterAdapter
    }

    override fun getVisibleFooterHeight(): Int {
        return footerView?.getVisibleFooterHeight() ?: 0
    }

    override fun hideFooter() {
        footerView?.hideFooter()
    }

    override fun initFooter() {
        footerView?.initFooter()
    }

    override fun adaptViewWhenScreenChange() {
        footerView?.adaptViewWhenScreenChange()
    }
}
