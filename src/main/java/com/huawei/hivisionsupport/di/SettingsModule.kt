/*
 * Registers the Koin factories for settings switches, each lookup creating a new instance:
 * SwitchResourceFactory needs no input, while SwitchItemFactory is built around a
 * PreferenceActivity.
 */
package com.huawei.hivisionsupport.di

import android.preference.PreferenceActivity
import com.huawei.hivisionsupport.setting.creator.SettingSwitchCreatorImpl
import com.huawei.hivisionsupport.setting.creator.SwitchResourceCreatorImpl
import com.huawei.support.SwitchItemFactory
import com.huawei.support.SwitchResourceFactory
import org.koin.dsl.module

val settingsModule = module {
    factory<SwitchResourceFactory> {
        SwitchResourceCreatorImpl()
    }
    // Callers must supply the activity as a parameter; resolving without it fails.
    factory<SwitchItemFactory> { (activity: PreferenceActivity) ->
        SettingSwitchCreatorImpl(activity)
    }
}
