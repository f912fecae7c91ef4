/*
 * Koin definition that supplies a MaskBehavior made with its no-argument constructor.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.mask.common.MaskBehavior
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Scoped definition of the mask behavior.
 */
object MaskBehaviorDefinition : (Scope, ParametersHolder) -> MaskBehavior {

    /**
     * Each call makes a new instance, and no parameters are needed.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        MaskBehavior()
}
