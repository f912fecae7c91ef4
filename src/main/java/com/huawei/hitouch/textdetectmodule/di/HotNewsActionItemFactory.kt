/*
 * Koin definition that builds a HotNewsActionItem from three positional parameters passed in by
 * the caller.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.action.HotNewsActionItem
import hotsearch.model.MicroBlogServerResult
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * HotNewsActionItemFactory
 *
 */
internal object HotNewsActionItemFactory : Function2<Scope, ParametersHolder, HotNewsActionItem> {
    override fun invoke(factory: Scope, params: ParametersHolder): HotNewsActionItem {
        // Parameters are read strictly by position, so callers must pass a Context, then a
        // MicroBlogServerResult, then an Int, in that order.
        return HotNewsActionItem(
            params.component1<Context>(),
            params.component2<MicroBlogServerResult>(),
            params.component3<Int>()
        )
    }
}
