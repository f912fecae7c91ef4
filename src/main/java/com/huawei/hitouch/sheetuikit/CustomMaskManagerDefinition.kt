package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskManager
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

/**
 * Custom mask manager definition
 */
object CustomMaskManagerDefinition : (Scope, ParametersHolder) -> CustomMaskManager {

    // Parameters: 0 is the activity, 1 is the scope.
    override fun invoke(scope: Scope, paramsHolder: ParametersHolder) =
        CustomMaskManager(
            paramsHolder.elementAt<Activity>(0, Activity::class),
            paramsHolder.elementAt<Scope>(1, Scope::class)
        )
}
