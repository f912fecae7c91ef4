/*
 * Koin definition that builds a new ViewDragHelper per call from the caller's parameters: position
 * 0 must be the parent ViewGroup and position 1 the ViewDragHelper.Callback.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.view.ViewGroup
import androidx.customview.widget.ViewDragHelper
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object DrawerFragmentFactory : (Scope, ParametersHolder) -> ViewDragHelper {
    override fun invoke(factory: Scope, params: ParametersHolder): ViewDragHelper {
        return ViewDragHelper.create(
            params.elementAt<ViewGroup>(0, ViewGroup::class),
            params.elementAt<ViewDragHelper.Callback>(1, ViewDragHelper.Callback::class)
        )
    }
}
