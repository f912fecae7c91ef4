/*
 * Forwards every header call to a View resolved from the Koin scope, passing the activity and the
 * scope as its parameters.
 */
package com.huawei.hitouch.sheetuikit.header

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class BottomSheetHeaderPresenter(private val activity: Activity, private val scope: Scope) :
    BottomSheetHeaderContract.Presenter {

    /**
     * Resolved on first use; getOrNull gives null when the scope has no View binding, and then
     * each method below does nothing.
     */
    private val bottomSheetHeaderView: BottomSheetHeaderContract.View? by lazy {
        scope.getOrNull<BottomSheetHeaderContract.View?>(BottomSheetHeaderContract.View::class, null) {
            parametersOf(activity, scope)
        }
    }

    /**
     * Reports 0 when no View was resolved.
     */
    override fun getVisibleHeaderHeight(): Int = bottomSheetHeaderView?.getVisibleHeaderHeight() ?: 0

    override fun hideHeader() {
        bottomSheetHeaderView?.hideHeader()
    }

    override fun initHeader(maskStatus: MultiObjectMaskStatus) {
        bottomSheetHeaderView?.createHeader(maskStatus)
    }

    override fun showHeader() {
        bottomSheetHeaderView?.showHeader()
    }
}
