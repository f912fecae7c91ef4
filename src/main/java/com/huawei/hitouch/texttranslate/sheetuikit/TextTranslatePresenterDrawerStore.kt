/*
 * Returns the activity's ViewModelStore on each call, so view models kept there share the
 * activity's lifetime.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * drawerStateViewModel viewModelStore.
 */
class TextTranslatePresenterDrawerStore(private val activity: ComponentActivity) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
