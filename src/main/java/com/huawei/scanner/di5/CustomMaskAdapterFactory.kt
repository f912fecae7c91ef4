/*
 * Builds the custom mask adapter as a HiVisionMaskAdapter, handing it the activity and the parent
 * scope taken from the injection parameters.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskAdapter
import com.huawei.scanner.result2.HiVisionMaskAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object CustomMaskAdapterFactory : Function2<KoinScope, ParametersHolder, CustomMaskAdapter> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): CustomMaskAdapter {
        // The parameters are read by position, so the caller must pass the activity first and the
        // parent Koin scope second.
        val (activity: Activity, parentScope: KoinScope) = params
        return HiVisionMaskAdapter(activity, parentScope)
    }
}
