package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskPresenterImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the presenter from the activity and scope passed as parameters. */
internal object HiAiMaskPresenterFactory : (Scope, ParametersHolder) -> HiAiMaskPresenterImpl {
    /**
     * Parameters are read by position, so callers must pass the activity at index 0 and the scope
     * at index 1. Reversing them breaks construction.
     */
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): HiAiMaskPresenterImpl {
        return HiAiMaskPresenterImpl(parameters.elementAt<Activity>(0, Activity::class), parameters.elementAt<Scope>(1, Scope::class))
    }
}
