/*
 * Provides a Koin factory that builds a new TranslateHelper from the Activity passed at each
 * injection.
 */
package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.scanner.mode.translate.TranslateHelper
import org.koin.dsl.module

val translateHelperModule = module {
    factory { (activity: Activity) ->
        TranslateHelper(activity)
    }
}
