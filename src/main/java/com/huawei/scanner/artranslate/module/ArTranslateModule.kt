/*
 * Registers the translate controller as a Koin factory, so each lookup builds a new
 * ArTranslateEngineImpl.
 */
package com.huawei.scanner.artranslate.module

import com.huawei.scanner.artranslate.engine.ArTranslateEngineImpl
import com.huawei.scanner.translatearmodule.interf.TranslateArmController
import org.koin.dsl.module

val arTranslateModule = module {
    factory<TranslateArmController> { ArTranslateEngineImpl() }
}
