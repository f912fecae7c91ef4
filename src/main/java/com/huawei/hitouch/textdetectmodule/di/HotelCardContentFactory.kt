package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel.HotelNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.HotelCardContent
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin factory definition that creates a [HotelCardContent] from the
 * injected parameters (context, data), taken by position.
 */
internal object HotelCardContentFactory : (Scope, ParametersHolder) -> HotelCardContent {
    override fun invoke(scope: Scope, params: ParametersHolder): HotelCardContent {
        // Destructuring is positional: index 0 is the Context and index 1 the HotelNativeCardData;
        // a missing or mistyped value throws here.
        val (context: Context, data: HotelNativeCardData) = params
        return HotelCardContent(context, data)
    }
}
