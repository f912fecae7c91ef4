/*
 * Returns a TtsSpeakableImpl typed as a ViewHolderCallback, constructing a new one per call and
 * ignoring the Koin scope and parameters.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.tts.TtsSpeakableImpl
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object TtsPlayerFactory : Function2<Scope, ParametersHolder, ViewHolderCallback> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): ViewHolderCallback {
        return TtsSpeakableImpl()
    }
}
