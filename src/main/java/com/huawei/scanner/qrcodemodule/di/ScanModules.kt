/*
 * Declares Koin factories for recognition, intent extraction and shortcut handling, and bundles
 * them with two other modules into scanModules.
 */
package com.huawei.scanner.qrcodemodule.di

import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeRecognizer
import com.huawei.scanner.codescan.di.codeScanModule
import com.huawei.scanner.qrcodemodule.preview.QrCodeRecognizerImpl
import com.huawei.scanner.qrcodemodule.presenter.QrCodeIntentExtractor
import com.huawei.scanner.qrcodemodule.result.ShortcutReporter
import com.huawei.scanner.qrcodemodule.shortcuts.ShortcutQrcodeHandler
import com.huawei.scanner.qrcodemodule.di.module as scannerModule
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * One list holding this module, codeScanModule and the module of ScannerModules.kt.
 */
val scanModules: List<Module> =
    listOf(module(false) {
        // Every request gets a new instance; the recognizer is bound to the QrCodeRecognizer
        // interface type, and the other three are bound to their own classes.
        factory<QrCodeRecognizer> { QrCodeRecognizerImpl() }
        factory { QrCodeIntentExtractor() }
        factory { ShortcutReporter() }
        factory { ShortcutQrcodeHandler() }
    }, codeScanModule, scannerModule)
