/*
 * Supplies the OCR text result converter by creating a new DefaultCvTextOcrResultConverter on
 * every call, ignoring both the resolving scope and the parameters.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.scanner.result2.DefaultCvTextOcrResultConverter
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object CvTextOcrResultConverterFactory : Function2<KoinScope, ParametersHolder, CvTextOcrResultConverter>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): CvTextOcrResultConverter {
        return DefaultCvTextOcrResultConverter()
    }
}
