/*
 * Koin definition that supplies a TextDetectMaskBehavior made with its no-argument constructor.
 */
package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskBehavior
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Text detect mask behavior definition
 */
object TextDetectMaskBehaviorDefinition : (Scope, ParametersHolder) -> TextDetectMaskBehavior {

    /**
     * Each invocation returns a new instance and reads no parameters.
     */
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        TextDetectMaskBehavior()
}
