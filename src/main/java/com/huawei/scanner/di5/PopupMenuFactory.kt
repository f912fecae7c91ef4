/*
 * Creates a PopupMenu from the caller's parameters, with the Context expected at index 0 and the
 * anchor View at index 1, and bottom gravity.
 */
package com.huawei.scanner.di5

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.PopupMenu
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object PopupMenuFactory: Function2<Scope, ParametersHolder, PopupMenu> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PopupMenu {
        return PopupMenu(parameters.elementAt<Context>(0, Context::class),
            parameters.elementAt<View>(1, View::class), Gravity.BOTTOM)
    }
}
