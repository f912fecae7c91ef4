/*
 * Builds the particle animation as a DialogParticleAnimate around a RelativeLayout that the caller
 * provides as an injection parameter.
 */
package com.huawei.scanner.di5

import android.widget.RelativeLayout
import com.huawei.hitouch.sheetuikit.mask.particle.ParticleAnimate
import com.huawei.scanner.result2.DialogParticleAnimate
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object ParticleAnimateFactory : Function2<KoinScope, ParametersHolder, ParticleAnimate>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): ParticleAnimate {
        // Only the first parameter is read, and it must be a RelativeLayout; the parameters carry
        // no other inputs.
        val (layout: RelativeLayout) = params
        return DialogParticleAnimate(layout)
    }
}
