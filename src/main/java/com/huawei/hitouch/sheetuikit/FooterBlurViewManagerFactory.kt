package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.blur.FooterBlurViewManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the manager from the activity passed as parameter. */
internal object FooterBlurViewManagerFactory : (Scope, ParametersHolder) -> FooterBlurViewManager {
    /**
     * Reads only the activity at index 0. Any scope passed after it is ignored for this footer
     * manager.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): FooterBlurViewManager {
        return FooterBlurViewManager(parameters.elementAt<Activity>(0, Activity::class))
    }
}
