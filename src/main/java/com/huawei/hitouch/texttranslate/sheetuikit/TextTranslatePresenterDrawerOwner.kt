/*
 * Wraps the activity as a Koin ViewModelOwner on each call, so view models resolved through it use
 * the activity's view model store and saved state registry.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.activity.ComponentActivity
import androidx.savedstate.SavedStateRegistryOwner
import org.koin.androidx.viewmodel.ViewModelOwner

/**
 * drawerStateViewModel owner.
 */
class TextTranslatePresenterDrawerOwner(private val activity: ComponentActivity) :
    Function0<ViewModelOwner> {
    override fun invoke(): ViewModelOwner {
        return ViewModelOwner.from(activity, activity as? SavedStateRegistryOwner)
    }
}
