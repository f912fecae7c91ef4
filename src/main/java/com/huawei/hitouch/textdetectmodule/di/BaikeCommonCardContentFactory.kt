package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.BaikeCommonCardContent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [BaikeCommonCardContent] from the
 * injected parameters (context, data), taken by position.
 */
internal object BaikeCommonCardContentFactory : (Scope, ParametersHolder) -> BaikeCommonCardContent {
    override fun invoke(scope: Scope, params: ParametersHolder): BaikeCommonCardContent {
        // Order matters: the Context comes first, then CommonCardData. Swapping them or omitting
        // one makes the destructuring throw.
        val (context: Context, data: BaikeCommonCardContent.CommonCardData) = params
        return BaikeCommonCardContent(context, data)
    }
}
