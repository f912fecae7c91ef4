/*
 * Koin factory that builds a TextDetectNoticeCreatorImpl from two parameters the caller passes in.
 */
package com.huawei.hitouch.textdetectmodule.di

import android.content.Context
import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectUpdateCardData
import com.huawei.hitouch.textdetectmodule.cards.noticenew.creator.TextDetectNoticeCreatorImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object TextDetectNoticeCreatorFactory : Function2<Scope, ParametersHolder, TextDetectNoticeCreatorImpl> {
    override fun invoke(
        scope: Scope,
        params: ParametersHolder
    ): TextDetectNoticeCreatorImpl {
        // Expects an Android Context at index 0 and the TextDetectUpdateCardData at index 1.
        // Nothing is taken from the resolving scope, so both must be supplied on each request.
        return TextDetectNoticeCreatorImpl(
            params.elementAt(0, Context::class),
            params.elementAt(1, TextDetectUpdateCardData::class)
        )
    }
}
