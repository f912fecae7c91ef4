package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.DouyinCardActionItem
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [DouyinCardActionItem] from the
 * injected parameters (context, data), taken by position.
 */
internal object DouyinCardActionItemFactory : (Scope, DefinitionParameters) -> DouyinCardActionItem {
    override fun invoke(scope: Scope, params: DefinitionParameters): DouyinCardActionItem {
        // This uses the same positional order as the Douyin content factory: Context, then
        // DouYinNativeCardData. A mismatch throws during resolution.
        val (context: Context, data: DouYinNativeCardData) = params
        return DouyinCardActionItem(context, data)
    }
}
