package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.douyin.DouYinNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.DouyinCardContent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [DouyinCardContent] from the
 * injected parameters (context, data), taken by position.
 */
internal object DouyinCardContentFactory : (Scope, ParametersHolder) -> DouyinCardContent {
    override fun invoke(scope: Scope, params: ParametersHolder): DouyinCardContent {
        // Parameters must arrive as Context then DouYinNativeCardData. Fewer values or a different
        // order fail at this line, before any construction.
        val (context: Context, data: DouYinNativeCardData) = params
        return DouyinCardContent(context, data)
    }
}
