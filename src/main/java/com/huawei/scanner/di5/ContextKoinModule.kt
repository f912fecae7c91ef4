/*
 * Supplies the privacy dialogs and the settings-jump checker as factories, each built from a
 * Context that the caller passes as a Koin parameter, so the module itself keeps no Context
 * between lookups.
 */
package com.huawei.scanner.di5

import android.content.Context
import com.huawei.hivisionsupport.privacy.SettingsJumpChecker
import com.huawei.scanner.privacy.PersonalInfoProtectionDialog
import com.huawei.scanner.privacy.PersonalInfoProtectionLauncherImpl
import com.huawei.scanner.privacy.PrivacyUpdateDialog
import org.koin.core.module.Module
import org.koin.dsl.module

val contextModule: Module = module {
    factory<PersonalInfoProtectionDialog> { (context: Context) ->
        PersonalInfoProtectionDialog(context)
    }

    factory<PrivacyUpdateDialog> { (context: Context) ->
        PrivacyUpdateDialog(context)
    }

    // A SettingsJumpChecker lookup returns the personal-info protection launcher rather than one
    // of the dialogs.
    factory<SettingsJumpChecker> { (context: Context) ->
        PersonalInfoProtectionLauncherImpl(context)
    }

}
