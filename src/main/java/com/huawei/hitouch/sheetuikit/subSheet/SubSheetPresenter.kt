/*
 * Forwards each presenter call unchanged to a SubSheetContract.View resolved from the activity's
 * Koin scope, passing the activity and that scope as parameters.
 */
package com.huawei.hitouch.sheetuikit.subSheet

import android.app.Activity
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class SubSheetPresenter(
    private val activity: Activity,
    private val activityScope: Scope
) : SubSheetContract.Presenter {
    /**
     * getOrNull yields null when the scope has no View definition, and then every call here does
     * nothing.
     */
    private val subSheetView: SubSheetContract.View? = activityScope.getOrNull<SubSheetContract.View> {
        parametersOf(
            activity,
            activityScope
        )
    }

    override fun initSubSheet() {
        subSheetView?.initSubSheet()
    }

    override fun hideSubSheet() {
        subSheetView?.hideSubSheet()
    }

    override fun showSubSheet(creator: SubBottomSheetCreator, needDelay: Boolean) {
        subSheetView?.showSubSheet(creator, needDelay)
    }
}
