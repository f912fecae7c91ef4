/*
 * Koin definition that builds a SwitchInterpolator from two Interpolator parameters, passing
 * position 0 as the first constructor argument and position 1 as the second.
 */
package com.huawei.scanner.drawerlayoutmodule

import android.view.animation.Interpolator
import com.huawei.scanner.animation.SwitchInterpolator
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

object InterpolatorPairFactory : (Scope, ParametersHolder) -> SwitchInterpolator {
    override fun invoke(factory: Scope, params: ParametersHolder): SwitchInterpolator {
        return SwitchInterpolator(params.elementAt<Interpolator>(0, Interpolator::class), params.elementAt<Interpolator>(1, Interpolator::class))
    }
}
