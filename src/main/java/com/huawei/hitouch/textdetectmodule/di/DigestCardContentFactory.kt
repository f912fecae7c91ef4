package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.DigestCardContent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [DigestCardContent] from the
 * injected parameters (context, data), taken by position.
 */
internal object DigestCardContentFactory : (Scope, ParametersHolder) -> DigestCardContent {
    override fun invoke(scope: Scope, params: ParametersHolder): DigestCardContent {
        // Parameters are read by position. Index 0 must be a Context and index 1 the card data;
        // fewer values or other types make this line throw.
        val (context: Context, data: DigestNativeCardData) = params
        return DigestCardContent(context, data)
    }
}
