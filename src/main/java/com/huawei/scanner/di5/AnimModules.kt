/*
 * Registers a Koin factory that builds a new SwitchModeAnimationImpl from the three
 * caller-supplied parameters at each injection.
 */
package com.huawei.scanner.di5

import android.view.View
import com.huawei.scanner.mode.main.anim.SwitchModeAnimationImpl
import org.koin.dsl.module

val animModule = module {
    factory<SwitchModeAnimationImpl> { (rootView: View, isOpenBottomBar: Boolean, isFromResult: Boolean) ->
        SwitchModeAnimationImpl(rootView, isOpenBottomBar, isFromResult)
    }
}
