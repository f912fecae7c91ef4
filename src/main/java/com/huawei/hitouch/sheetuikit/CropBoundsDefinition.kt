/*
 * Koin definition that supplies a CropBounds built with its no-argument constructor.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * CropBounds definition
 */
object CropBoundsDefinition : (Scope, ParametersHolder) -> CropBounds {

    /**
     * Each call makes a new instance, and no parameters are read.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        CropBounds()
}
