package com.huawei.hitouch.sheetuikit

import android.view.View
import com.huawei.scanner.drawerlayoutmodule.HwBottomSheetBehavior
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: takes the behavior of the view passed as parameter. */
internal object HwBottomSheetBehaviorAltFactory : (Scope, ParametersHolder) -> HwBottomSheetBehavior {
    /**
     * Builds exactly as the other behavior definition does. The result depends only on the view
     * passed at index 0.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): HwBottomSheetBehavior {
        return HwBottomSheetBehavior.Companion.from(parameters.elementAt<View>(0, View::class))
    }
}
