package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderPresenter
import h.b.c.m.a_2

/**
 * Bottom sheet header presenter
 */
object BottomSheetHeaderPresenterDefinition : (a_2, h.b.c.j.a_2) -> BottomSheetHeaderContract.Presenter {

    /**
     * Parameters: 0 is the activity, 1 is the scope; exposed as
     * BottomSheetHeaderContract.Presenter, not the concrete class.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        BottomSheetHeaderPresenter(
            paramsHolder.b<Activity>(0, Activity::class),
            paramsHolder.b<a_2>(1, a_2::class)
        )
}
