/*
 * Registers ViewDragHelper and SwitchInterpolator as Koin factory definitions, so each injection
 * runs the matching factory object with the caller's parameters.
 */
package com.huawei.scanner.drawerlayoutmodule

import androidx.customview.widget.ViewDragHelper
import com.huawei.scanner.animation.SwitchInterpolator
import org.koin.core.module.Module

object DrawerModuleDefinition : (Module) -> Unit {
    override fun invoke(module: Module) {
        module.factory<ViewDragHelper>(definition = DrawerFragmentFactory)
        module.factory<SwitchInterpolator>(definition = InterpolatorPairFactory)
    }
}
