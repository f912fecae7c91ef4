/*
 * Shows one content fragment at a time inside the inner sheet container. Both helpers are resolved
 * from the given Koin scope. The adapter, built with the scope, decides per position whether a
 * page may stay cached. The switch manager, built with the activity's fragment manager, queues the
 * fragment operations. showFragment hides or destroys every page, then adds or re-shows the
 * requested one, and commits all of it with a single finishUpdate call.
 */
package com.huawei.hitouch.sheetuikit.content

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentAdapter
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BottomSheetContentView(private val activity: FragmentActivity, private val scope: Scope) :
    BottomSheetContentContract.View, KoinComponent {
    companion object {
        private const val TAG = "BottomSheetContentView"
    }

    private val innerSheetContentAdapter: InnerSheetContentAdapter? =
        scope.get<InnerSheetContentAdapter>(null) { parametersOf(scope) }

    private val fragmentSwitchManager: ContentFragmentSwitchManager? =
        scope.get<ContentFragmentSwitchManager>(null) {
            parametersOf(activity.supportFragmentManager)
        }

    override fun showFragment(position: Int) {
        Logger.i(TAG, "showFragment: $position")
        // A fragment that exists and is visible needs nothing, so the method returns before
        // touching other pages.
        fragmentSwitchManager?.getItem(position)?.let {
            if (!it.isHidden) {
                Logger.i(TAG, "showFragment fragment already exist and shown")
                return
            }
        }
        val innerSheetContentAdapter = innerSheetContentAdapter ?: run {
            Logger.i(TAG, "innerSheetContentAdapter is null, ignore")
            return
        }
        // The loop also covers the requested position. A cacheable page is hidden and then shown
        // again by instantiateItem in the same transaction. A non-cacheable page is removed with
        // its state saved, then added again fresh. For example, with 3 pages where only 0 and 2
        // are cacheable, showing 1 hides 0 and 2 and recreates 1.
        for (sheetPosition in 0 until innerSheetContentAdapter.getCount()) {
            if (innerSheetContentAdapter.canContentViewCache(sheetPosition)) {
                fragmentSwitchManager?.hideItem(sheetPosition)
            } else {
                fragmentSwitchManager?.destroyItem(sheetPosition)
            }
        }

        fragmentSwitchManager?.instantiateItem(
            R.id.inner_sheet_container,
            position,
            innerSheetContentAdapter.getContentView(position).getFragment()
        )
        // Without this commit the queued hide, remove and add operations would never run.
        fragmentSwitchManager?.finishUpdate()
    }

    override fun getFragment(position: Int): Fragment? {
        return fragmentSwitchManager?.getItem(position)
    }
}
