/*
 * Koin definitions for translation: most are app-wide singletons, while the marker, toast launcher
 * and fold listener are rebuilt on each lookup, two of them from parameters the caller supplies.
 */
package com.huawei.scanner.di5

import android.app.Activity
import app.ocr.geometry.FoldScreenManager
import com.huawei.scanner.artranslate.ArTranslateIsolationImpl
import com.huawei.scanner.artranslate.ArTranslateKoinComponent
import com.huawei.scanner.mode.translate.PreviewTranslateMode
import com.huawei.scanner.mode.translate.TranslateSessionReporter
import com.huawei.scanner.mode.translate.TranslateStateReporter
import com.huawei.scanner.multiscreen.MultiScreenTranslateStateScene
import com.huawei.scanner.translatearmodule.interf.TranslateArmMarker
import com.huawei.scanner.translatearmodule.interf.TranslateArmPlaceholder
import com.huawei.scanner.translatearmodule.interf.TranslateReadyCheck
import com.huawei.scanner.view.SecondScreenToastLauncher
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import java.lang.ref.WeakReference

/**
 * 翻译模块
 *
 */
val translateModule = module {
    single {
        // androidContext() resolves the Context registered with Koin at startup; resolution fails
        // if none was given.
        MultiScreenTranslateStateScene(androidContext())
    }
    single { TranslateStateReporter() }
    single { TranslateSessionReporter() }
    single { PreviewTranslateMode() }
    // Bound only to the TranslateReadyCheck type, so a lookup by the concrete class finds no
    // definition.
    single<TranslateReadyCheck> { ArTranslateIsolationImpl() }
    factory<TranslateArmMarker> { ArTranslateKoinComponent() }
    single { TranslateArmPlaceholder() }
    // The launcher receives a WeakReference, so it does not keep the Activity strongly reachable.
    factory { (reference: WeakReference<Activity>) ->
        SecondScreenToastLauncher(reference)
    }
    // The fold display listener of the second-screen tip; the caller passes the fold mode it watches.
    factory { (foldMode: Int) ->
        FoldScreenManager(foldMode)
    }
}
