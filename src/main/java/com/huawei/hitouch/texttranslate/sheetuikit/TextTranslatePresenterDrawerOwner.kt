package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.activity.ComponentActivity
import androidx.savedstate.SavedStateRegistryOwner
import h.b.b.a.a_2

/**
 * drawerStateViewModel owner.
 */
class TextTranslatePresenterDrawerOwner(private val activity: ComponentActivity) :
    Function0<a_2> {
    override fun invoke(): a_2 {
        // The safe cast passes null when the activity is not a SavedStateRegistryOwner.
        return a_2.c.a(activity, activity as? SavedStateRegistryOwner)
    }
}
