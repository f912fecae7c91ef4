/*
 * Koin module that creates a fresh LanguageManager on every injection.
 */
package com.huawei.scanner.calorie2

import com.huawei.scanner.language.LanguageManager
import org.koin.dsl.module

private val previewModule = module {
    factory<LanguageManager> {
        LanguageManager()
    }
}

fun getPreviewModule() = previewModule
