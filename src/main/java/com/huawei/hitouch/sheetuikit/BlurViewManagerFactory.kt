package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.blur.BlurViewManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the manager from the activity passed as parameter. */
internal object BlurViewManagerFactory : (Scope, ParametersHolder) -> BlurViewManager {
    /**
     * Only index 0, the activity, is read. Unlike the presenters, no scope is needed to build this
     * manager.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): BlurViewManager {
        return BlurViewManager(parameters.elementAt<Activity>(0, Activity::class))
    }
}
