/*
 * Declares a Koin module of factory bindings, so every request for one of these types builds a new
 * instance. Only the dialog helper takes an argument: an Activity passed in when it is resolved.
 */
package com.huawei.hivisionsupport.opensource

import com.huawei.hivisionsupport.privacy.PrivacyReport
import com.huawei.hivisionsupport.util.AdditionalServicesSaveAction
import com.huawei.hivisionsupport.welcome.WelcomeReport
import com.huawei.hivisionsupport.widget.AdditionalServicesDialogHelper
import com.huawei.support.opensource.OpenSourceContentSource
import android.app.Activity
import org.koin.dsl.module

var supportModule = module {
    factory<OpenSourceContentSource> { HiVisionOpenSourceAdapter() }
    // Resolving this binding without an Activity parameter fails, because the helper is built from
    // the destructured argument.
    factory { (activity: Activity) ->
        AdditionalServicesDialogHelper(activity)
    }
    factory {
        AdditionalServicesSaveAction()
    }
    factory {
        WelcomeReport()
    }
    factory {
        PrivacyReport()
    }
}
