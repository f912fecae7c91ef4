/*
 * Gives callers a Koin lookup that returns an AdditionalServicesDialogHelper built with the given
 * activity as its parameter; each call goes through Koin's get.
 */
package com.huawei.hivisionsupport.welcome

import android.app.Activity
import com.huawei.hivisionsupport.widget.AdditionalServicesDialogHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/***
 * 用于需要在WelcomeGuideActivity的kotlin代码中注入其他模块时使用
 *
 */
object WelcomeGuideActivityFetcher : KoinComponent {
    @JvmStatic
    fun getAdditionalServicesDialogHelper(activity: Activity): AdditionalServicesDialogHelper {
        return get {
            parametersOf(activity)
        }
    }
}
