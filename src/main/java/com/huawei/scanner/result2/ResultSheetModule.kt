/*
 * Declares a Koin module that registers the mode configuration classes and the sheet mode classes
 * used by the result sheet. Each entry is a factory, so every injection builds a new instance
 * rather than sharing one. The module has to be loaded into Koin before any of these types can be
 * injected.
 */
package com.huawei.scanner.result2

import com.huawei.scanner.result.mode.CalorieModeConfig
import com.huawei.scanner.result.mode.DefaultModeConfig
import com.huawei.scanner.result.mode.ObjectDetectModeConfig
import com.huawei.scanner.result.mode.QrCodeModeConfig
import com.huawei.scanner.result.mode.ShoppingModeConfig
import com.huawei.scanner.result.mode.TextModeConfig
import com.huawei.scanner.result.mode.TranslateModeConfig
import com.huawei.scanner.result.sheet.CalorieSheetMode
import com.huawei.scanner.result.sheet.ObjectSheetMode
import com.huawei.scanner.result.sheet.QrCodeSheetMode
import com.huawei.scanner.result.sheet.ShoppingSheetMode
import com.huawei.scanner.result.sheet.TextSheetMode
import com.huawei.scanner.result.sheet.TranslateSheetMode
import org.koin.core.module.Module
import org.koin.dsl.module

val resultSheetModule: Module = module {
    factory { QrCodeModeConfig() }
    factory { CalorieModeConfig() }
    factory { ObjectDetectModeConfig() }
    factory { ShoppingModeConfig() }
    factory { TextModeConfig() }
    factory { TranslateModeConfig() }
    // DefaultModeConfig has no matching sheet mode below, unlike the other six configs.
    factory { DefaultModeConfig() }
    factory { QrCodeSheetMode() }
    factory { TranslateSheetMode() }
    factory { TextSheetMode() }
    factory { ShoppingSheetMode() }
    factory { CalorieSheetMode() }
    factory { ObjectSheetMode() }
}
