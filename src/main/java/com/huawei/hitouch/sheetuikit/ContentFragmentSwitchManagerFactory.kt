/*
 * Koin definition function that builds a new ContentFragmentSwitchManager on each call and ignores
 * the koinScope argument.
 */
package com.huawei.hitouch.sheetuikit

import androidx.fragment.app.FragmentManager
import com.huawei.hitouch.sheetuikit.content.ContentFragmentSwitchManager
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Scoped definition: builds the manager from the fragment manager passed as parameter. */
internal object ContentFragmentSwitchManagerFactory : (Scope, ParametersHolder) -> ContentFragmentSwitchManager {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): ContentFragmentSwitchManager {
        // Only parameter 0 is read and it must be the FragmentManager, so callers pass it first.
        return ContentFragmentSwitchManager(parameters.elementAt<FragmentManager>(0, FragmentManager::class))
    }
}
