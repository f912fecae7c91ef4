/*
 * Creates a DefaultTtsEngine as the TtsEngine, and ScannerModuleConfig registers this function as
 * a singleton, so Koin builds it once.
 */
package com.huawei.scanner.di5

import com.huawei.scanner.tts.DefaultTtsEngine
import com.huawei.scanner.tts.TtsEngine
import org.koin.core.scope.Scope
import org.koin.core.parameter.ParametersHolder

object TtsControllerDefinition : Function2<Scope, ParametersHolder, TtsEngine> {
    override fun invoke(koinScope: Scope, parameters: ParametersHolder): TtsEngine {
        return DefaultTtsEngine()
    }
}
