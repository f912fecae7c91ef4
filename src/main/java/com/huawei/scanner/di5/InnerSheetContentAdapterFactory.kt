/*
 * Builds the inner sheet content adapter as a ResultSheetContentAdapter wrapped around a
 * ResultPanelHolder that is looked up in the scope doing the resolving.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentAdapter
import com.huawei.scanner.result2.ResultPanelHolder
import com.huawei.scanner.result2.ResultSheetContentAdapter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object InnerSheetContentAdapterFactory : Function2<KoinScope, ParametersHolder, InnerSheetContentAdapter> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): InnerSheetContentAdapter {
        // A ResultPanelHolder must be resolvable from this scope; TabSelectAdapterFactory resolves
        // the same type, so within one activity scope both adapters can share a cached holder.
        return ResultSheetContentAdapter(scope.get<ResultPanelHolder>())
    }

}
