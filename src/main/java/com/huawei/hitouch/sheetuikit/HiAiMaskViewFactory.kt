package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskViewImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the view from the activity and scope passed as parameters. */
internal object HiAiMaskViewFactory : (Scope, ParametersHolder) -> HiAiMaskViewImpl {
    /**
     * Same positional order as the presenter: activity at index 0, then the scope at index 1 that
     * the view is given.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): HiAiMaskViewImpl {
        return HiAiMaskViewImpl(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
