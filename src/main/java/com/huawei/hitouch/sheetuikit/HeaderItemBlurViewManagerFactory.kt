package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.blur.HeaderItemBlurViewManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the manager from the activity passed as parameter. */
internal object HeaderItemBlurViewManagerFactory : (Scope, ParametersHolder) -> HeaderItemBlurViewManager {
    /**
     * Only the activity at index 0 is needed, as for the other blur managers. Later parameters are
     * never read.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): HeaderItemBlurViewManager {
        return HeaderItemBlurViewManager(parameters.elementAt<Activity>(0, Activity::class))
    }
}
