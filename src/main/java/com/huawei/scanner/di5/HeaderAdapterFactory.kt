/*
 * Creates an EmptyHeaderAdapter as the HeaderAdapter each time Koin invokes this definition
 * function.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.header.EmptyHeaderAdapter
import com.huawei.hitouch.sheetuikit.header.HeaderAdapter
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object HeaderAdapterFactory : Function2<Scope, ParametersHolder, HeaderAdapter> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): HeaderAdapter {
        // Reads the first injection parameter as a nullable Activity, so resolving without any
        // parameters fails here before the adapter is built.
        val activity = parameters.elementAt<Activity?>(0, Activity::class)
        return EmptyHeaderAdapter()
    }
}
