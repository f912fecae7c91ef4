/*
 * Registers a Koin module that tells the dependency container how to build the privacy declaration
 * pages and the fusion switch and handler objects. Every binding is a factory, so each lookup
 * builds a new instance, and the module itself holds no shared state. Some bindings expect runtime
 * parameters that the caller passes at lookup time, and these are read by position.
 * Interface-typed bindings let callers depend on the interface while this module picks the
 * implementation.
 */
package com.huawei.hivisionsupport.di

import android.app.Activity
import android.content.Context
import com.huawei.hivisionsupport.declaration.CollectPersonalInfoPageModel
import com.huawei.hivisionsupport.declaration.DeclarationContract
import com.huawei.hivisionsupport.declaration.DeclarationPageModel
import com.huawei.hivisionsupport.declaration.DeclarationPresenter
import com.huawei.hivisionsupport.declaration.PrivacyPageModel
import com.huawei.hivisionsupport.declaration.UserAgreementPageModel
import com.huawei.hivisionsupport.fusion.FusionPrivacyClickImpl
import com.huawei.hivisionsupport.fusion.FusionSwitchHandlerImpl
import com.huawei.hivisionsupport.fusion.FusionSwitchStatusProcessingUpdaterImpl
import com.huawei.hivisionsupport.fusion.FusionSwitchUpdaterImpl
import com.huawei.hivisionsupport.fusion.HiVisionFusionResourceHolder
import com.huawei.hivisionsupport.fusion.ReportFusionWelcomeImpl
import com.huawei.hivisionsupport.fusionswitch.FusionImprovementSwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPersonalAdSwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPersonalizeRecommendationSwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPrivacySwitch
import com.huawei.hivisionsupport.fusionswitch.FusionPushInfoSwitch
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher
import com.huawei.scanner.fusion.FusionStatusRefresher
import com.huawei.scanner.fusion.SwitchStatusProcessor
import com.huawei.support.fusion.FusionModuleConfig
import com.huawei.support.fusion.FusionSwitchHandler
import com.huawei.support.fusion.click.FusionClickListener
import com.huawei.support.fusion.privacy.PrivacyAgreementListener
import org.koin.core.qualifier.named
import org.koin.dsl.module

val hivisionPrivacyModule = module {
    // The Activity must be passed first and the file name second, because destructured parameters
    // are matched by position.
    factory<DeclarationContract.Presenter> { (activity: Activity, fileName: String) ->
        DeclarationPresenter(activity, fileName)
    }
    // Three bindings share the DeclarationPageModel type, so only the qualifier string tells them
    // apart; a lookup without one, or with a misspelled one, matches none of them.
    factory<DeclarationPageModel>(named("PrivacyPageModel")) { (context: Context) ->
        PrivacyPageModel(context)
    }
    factory<DeclarationPageModel>(named("UserAgreementPageModel")) { (context: Context) ->
        UserAgreementPageModel(context)
    }
    factory<DeclarationPageModel>(named("CollectPersonalInfoPageModel")) { (context: Context) ->
        CollectPersonalInfoPageModel(context)
    }
    // This is bound to its concrete class, so callers ask for PrivacyAgreementDispatcher itself.
    factory {
        PrivacyAgreementDispatcher()
    }
    factory {
        FusionPersonalAdSwitch()
    }
    factory {
        FusionPersonalizeRecommendationSwitch()
    }
    factory {
        FusionPushInfoSwitch()
    }
    factory {
        FusionImprovementSwitch()
    }
    // Unlike the four switches above, this switch needs a Context supplied at lookup.
    factory { (context: Context) ->
        FusionPrivacySwitch(context)
    }
    // Callers resolve this by the FusionStatusRefresher interface and must pass a Context.
    factory<FusionStatusRefresher> { (context: Context) ->
        FusionSwitchUpdaterImpl(context)
    }
    factory<FusionSwitchHandler> {
        FusionSwitchHandlerImpl()
    }
    factory<FusionModuleConfig> {
        HiVisionFusionResourceHolder()
    }
    // An Activity must be passed at lookup time.
    factory<FusionClickListener> { (activity: Activity) ->
        FusionPrivacyClickImpl(activity)
    }
    factory<SwitchStatusProcessor> {
        FusionSwitchStatusProcessingUpdaterImpl()
    }
    factory<PrivacyAgreementListener> {
        ReportFusionWelcomeImpl()
    }
}
