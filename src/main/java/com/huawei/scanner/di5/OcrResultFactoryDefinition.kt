/*
 * Supplies the default OCR result factory by returning a new DefaultOcrResultFactoryImpl,
 * registered at root level as a factory so each request builds another.
 */
package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.DefaultOcrResultFactory
import com.huawei.scanner.fulltranslate.DefaultOcrResultFactoryImpl
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope as KoinScope

object OcrResultFactoryDefinition : Function2<KoinScope, ParametersHolder, DefaultOcrResultFactory>{
    override fun invoke(scope: KoinScope, params: ParametersHolder): DefaultOcrResultFactory {
        return DefaultOcrResultFactoryImpl()
    }
}
