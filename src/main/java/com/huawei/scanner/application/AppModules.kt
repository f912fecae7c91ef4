package com.huawei.scanner.application

import com.huawei.base.di.dialogModule
import com.huawei.base.ui.widget.gesture.di.gestureModule
import com.huawei.base.ui.widget.scalableimagecardview.di.getKoinModule as getScalableModule
import com.huawei.base.ui.widget.segmentcardview.x.module as segmentCardModule
import com.huawei.common.pushkit.pushKitModule
import com.huawei.hitouch.appcommon.appCommonModule
import com.huawei.hitouch.datacloud.di.dataCloudModule
import com.huawei.hitouch.hiactionserviceclient.hiActionServiceClientModule
import com.huawei.hitouch.objectsheetcontent.di.objectRecognizeModule
import com.huawei.hitouch.resourcedownload.di.resourceDownloadModule
import com.huawei.hitouch.textdetectmodule.di.chipToolbarModule
import com.huawei.hitouch.textdetectmodule.di.textDetectModule
import com.huawei.hitouch.textdetectmodule.di.textInfoConverterModule
import com.huawei.hitouch.texttranslate.textTranslateModule
import com.huawei.hitouch.texttranslate.eink.einkTextTranslateModule
import com.huawei.hitouch.hitouchcommon.common.reporter.lauchHitouchModule
import com.huawei.hivisionsupport.about.aboutPageKoinModule
import com.huawei.hivisionsupport.di.hivisionPrivacyModule
import com.huawei.hivisionsupport.di.settingsModule
import com.huawei.scanner.translate.translateModule
import com.huawei.scanner.calorie2.getPreviewModule as getPreviewKoinModule
import com.huawei.scanner.di2.opsReportHolderModule
import com.huawei.scanner.di4.singleModule
import com.huawei.scanner.di6.shoppingModule
import com.huawei.scanner.e1.di.scannerModule
import com.huawei.scanner.paymodule.di.paymentModule
import com.huawei.scanner.photoreporter.di.problemAndSuggestionModule
import com.huawei.scanner.preview.di.previewModule
import com.huawei.scanner.preview.di.textModule
import com.huawei.scanner.quickpay.di.quickPayModule
import com.huawei.scanner.reporter.getCalorieModule
import com.huawei.scanner.result2.resultSheetModule
import com.huawei.scanner.shoppingpreference.di.ShoppingPreferenceKoinModules
import com.huawei.scanner.di5.cloudModule
import com.huawei.scanner.di5.hiVisionModule
import com.huawei.scanner.di5.activityModule
import app.translate.language.languageModule
import app.translate.language.viewModule
import org.koin.core.module.Module

/**
 * Loaded in every process by CommonInitializer, together with its own common modules.
 */
private val baseModules = listOf(
    hivisionPrivacyModule,
    opsReportHolderModule,
    cloudModule,
    paymentModule
)

/**
 * The two quick pay modules and the two scanner modules come from different packages. The
 * fully qualified names keep the second of each apart, so editing the imports must not merge them.
 */
private val featureModules = listOf(
    getPreviewKoinModule(),
    quickPayModule,
    com.huawei.scanner.quickpayswitch.di.module,
    // bottom function bar of the document pages
    app.belnelia.module,
    ShoppingPreferenceKoinModules,

    // translate
    textTranslateModule,
    translateModule,

    textDetectModule,
    // device interaction client that the TV projection sheet fetches
    com.huawei.hitouch.datadis.disClientModule,
    com.huawei.scanner.di5.module,
    settingsModule,
    singleModule,
    getCalorieModule(),
    dataCloudModule,
    shoppingModule,
    scannerModule,
    gestureModule,

    problemAndSuggestionModule,

    appCommonModule,

    languageModule,
    viewModule,

    segmentCardModule,

    // Push kit
    pushKitModule,

    getScalableModule(),

    // object recognize
    objectRecognizeModule,

    // einkTextTranslate
    einkTextTranslateModule,
    // launch/exit reporter the e-ink translation sheet asks for
    lauchHitouchModule,

    resultSheetModule,

    // about page
    aboutPageKoinModule,

    previewModule,

    textModule,

    // Dialog
    dialogModule,

    resourceDownloadModule,
    chipToolbarModule,
    activityModule,
    hiVisionModule,
    textInfoConverterModule,
    // client of HiAction, which the card service (ActionService) passes the agreement properties to
    hiActionServiceClientModule
)

/**
 * get base modules
 *
 * @return base modules
 */
fun getBaseModules(): List<Module> {
    // Both lists are top-level properties of this file, so the first call to either getter builds
    // both lists, including every feature module. Later calls return the same list and the same
    // Module instances.
    return baseModules
}

/**
 * get feature modules
 *
 * @return feature modules
 */
fun getFeatureModules(): List<Module> {
    // Returns the same list object on every call.
    return featureModules
}
