/*
 * Builds the tab select adapter as a TabIndexProvider around the ResultPanelHolder found in the
 * resolving scope, so the tab adapter works from the same holder as the sheet content adapter.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.tabselector.TabSelectAdapter
import com.huawei.scanner.result2.ResultPanelHolder
import com.huawei.scanner.result2.TabIndexProvider
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object TabSelectAdapterFactory : Function2<KoinScope, ParametersHolder, TabSelectAdapter> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): TabSelectAdapter {
        // Fails if no ResultPanelHolder can be resolved from this scope, which in practice means
        // the call must come from the activity scope.
        return TabIndexProvider(scope.get<ResultPanelHolder>())
    }
}
