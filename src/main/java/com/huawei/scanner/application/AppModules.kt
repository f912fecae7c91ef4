package com.huawei.scanner.application

import com.huawei.base.di.dialogModule
import com.huawei.base.ui.widget.gesture.di.gestureModule
import com.huawei.base.ui.widget.scalableimagecardview.di.ScalableModules
import com.huawei.base.ui.widget.segmentcardview.x.SegmentCardModule
import com.huawei.common.pushkit.pushKitModule
import com.huawei.hitouch.appcommon.getAppCommonModule
import com.huawei.hitouch.datacloud.di.getDataCloudModule
import com.huawei.hitouch.objectsheetcontent.di.getObjectRecognizeModule
import com.huawei.hitouch.resourcedownload.di.getResourceDownloadModule
import com.huawei.hitouch.textdetectmodule.di.getChipToolbarModule
import com.huawei.hitouch.textdetectmodule.di.getTextDetectModule
import com.huawei.hitouch.textdetectmodule.di.getTextInfoConverterModule
import com.huawei.hitouch.texttranslate.getTextTranslateModule
import com.huawei.hitouch.texttranslate.eink.getEinkTextTranslateModule
import com.huawei.hivisionsupport.about.getAboutPageKoinModule
import com.huawei.hivisionsupport.di.getHivisionPrivacyModule
import com.huawei.hivisionsupport.di.getSettingsModule
import com.huawei.scanner.translate.TranslateModules
import com.huawei.scanner.calorie2.PreviewKoinModules
import com.huawei.scanner.di2.opsReportHolderModule
import com.huawei.scanner.hiai.ScannerModules
import com.huawei.scanner.ecommerce.di.EcommerceModule
import com.huawei.scanner.e1.di.ScannerModule
import com.huawei.scanner.paymodule.di.PaymentModule
import com.huawei.scanner.photoreporter.di.getProblemAndSuggestionModule
import com.huawei.scanner.preview.di.PreviewModules
import com.huawei.scanner.quickpay.di.QuickPayModules
import com.huawei.scanner.reporter.CalorieModule
import com.huawei.scanner.result2.ResultSheetModule
import com.huawei.scanner.shoppingpreference.di.ShoppingPreferenceKoinModules
import com.huawei.scanner.di5.CloudModule
import com.huawei.scanner.di5.HiVisionModules
import com.huawei.scanner.di5.ActivityModule
import app.translate.language.languageModule
import org.koin.core.module.Module

/**
 * Loaded in every process by CommonInitializer, together with its own common modules.
 */
private val baseModules = listOf(
    getHivisionPrivacyModule(),
    opsReportHolderModule,
    CloudModule.getModule(),
    PaymentModule.getPaymentModule()
)

/**
 * The two QuickPayModules and the two ScannerModules come from different packages. Their fully
 * qualified names keep them apart, so editing the imports must not merge them into one.
 */
private val featureModules = listOf(
    PreviewKoinModules.getPreviewModule(),
    QuickPayModules.getModule(),
    com.huawei.scanner.quickpayswitch.di.QuickPayModules.getModule(),
    ShoppingPreferenceKoinModules.getKoinModule(),

    // translate
    getTextTranslateModule(),
    TranslateModules.getTranslateModule(),

    getTextDetectModule(),
    com.huawei.scanner.di.ScannerModules.getModule(),
    getSettingsModule(),
    ScannerModules.getSingleModule(),
    CalorieModule.getModule(),
    getDataCloudModule(),
    EcommerceModule.getModule(),
    ScannerModule.getModule(),
    gestureModule,

    getProblemAndSuggestionModule(),

    getAppCommonModule(),

    languageModule,

    SegmentCardModule.getModule(),

    // Push kit
    pushKitModule,

    ScalableModules.getKoinModule(),

    // getObjectRecognizeModule
    getObjectRecognizeModule(),

    // einkTextTranslate
    getEinkTextTranslateModule(),

    ResultSheetModule.getModule(),

    // about page
    getAboutPageKoinModule(),

    PreviewModules.getPreviewModule(),

    PreviewModules.getTextModule(),

    // Dialog
    dialogModule,

    getResourceDownloadModule(),
    getChipToolbarModule(),
    ActivityModule.getModule(),
    HiVisionModules.getHiVisionModule(),
    getTextInfoConverterModule()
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
