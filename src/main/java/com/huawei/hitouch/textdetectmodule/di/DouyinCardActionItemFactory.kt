package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.DouyinCardActionItem
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [DouyinCardActionItem] from the
 * injected parameters (context, data), taken by position.
 */
internal object DouyinCardActionItemFactory : (Scope, ParametersHolder) -> DouyinCardActionItem {
    override fun invoke(scope: Scope, params: ParametersHolder): DouyinCardActionItem {
        // This uses the same positional order as the Douyin content factory: Context, then
        // DouYinNativeCardData. A mismatch throws during resolution.
        val (context: Context, data: DouYinNativeCardData) = params
        return DouyinCardActionItem(context, data)
    }
}
