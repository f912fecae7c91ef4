package com.huawei.hitouch.sheetuikit

import android.view.View
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: takes the behavior of the view passed as parameter. */
internal object HwBottomSheetBehaviorFactory : (Scope, ParametersHolder) -> HwBottomSheetBehavior {
    /**
     * The behavior is taken from the view passed at index 0, so that view must be the sheet
     * itself.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): HwBottomSheetBehavior {
        return HwBottomSheetBehavior.Companion.from(parameters.elementAt<View>(0, View::class))
    }
}
