/*
 * Creates the OCR result capture as a DefaultOcrResultCapture; because the module declares it
 * single, one instance serves the whole Koin container.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.OcrResultCapture
import com.huawei.scanner.result2.DefaultOcrResultCapture
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object OcrResultCaptureFactory : Function2<KoinScope, ParametersHolder, OcrResultCapture> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): OcrResultCapture {
        return DefaultOcrResultCapture()
    }
}
