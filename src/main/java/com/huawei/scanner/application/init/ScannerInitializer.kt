/*
 * Performs the scanner's startup work and declares its Koin modules through the three Initializer
 * methods. doInit starts network-kit setup on a background coroutine and returns without waiting
 * for it. On the calling thread it then loads calorie maps, sets device function cuts, configures
 * three objects taken from the global Koin container, and starts APMS collection according to
 * privacy consent. KoinJavaComponent.get fails when no definition is registered, so the modules
 * that define those objects must be loaded before doInit runs. loadModules hands a fixed module
 * list plus feature modules to KoinStarter, and getDynamicModules gathers more modules from
 * fetchers named by path strings.
 */
package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import com.huawei.base.di.KoinStarter
import com.huawei.base.di.accountModule
import com.huawei.base.di.serviceModule
import com.huawei.base.di.widgetModule
import com.huawei.base.log.Logger
import com.huawei.base.imageconfig.getModule as getImageLoaderModule
import com.huawei.common.fastview.fastViewModule
import com.huawei.hitouch.objectsheetcontent.di.objectSheetContentModule
import com.huawei.hitouch.particlemodule.koin.particleModule
import com.huawei.hitouch.sheetuikit.bottomSheetHeaderModule
import com.huawei.hitouch.sheetuikit.mask.maskCommonModule
import com.huawei.hitouch.shoppingsheetcontent.koin.shoppingSheetContentModule
import com.huawei.imageviewpager.di.appModule as imageViewPagerModule
import com.huawei.scanner.application.PayCodeReceiverRegistrar
import com.huawei.scanner.application.ScannerApplication
import com.huawei.scanner.application.getFeatureModules
import com.huawei.scanner.artranslate.module.arTranslateModule
import com.huawei.scanner.calorie.inject.calorieModule
import com.huawei.scanner.calorie3.CalorieMap
import com.huawei.scanner.cameramodule.di.cameraModule
import com.huawei.scanner.clothing.di.detectorModule
import com.huawei.scanner.common.hagreport.di.reporterModule
import com.huawei.scanner.di2.activityViewModule
import com.huawei.scanner.di2.animatorModule
import com.huawei.scanner.di2.configModule
import com.huawei.scanner.di2.dialogBuilderModule
import com.huawei.scanner.di2.intentModule
import com.huawei.scanner.di5.scanBusinessModule
import com.huawei.scanner.di2.scanEngineModule
import com.huawei.scanner.di2.scanRecordModule
import com.huawei.scanner.di2.scanStatusModule
import com.huawei.scanner.di2.scanTaskModule
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.detect.HiVisionMainDetector
import com.huawei.scanner.drawerlayoutmodule.drawerModule
import com.huawei.scanner.di5.foodModule
import com.huawei.scanner.hivisioncommon.config.qrCodeModule
import com.huawei.scanner.hivisioncommon.di.modeModule as hiVisionCommonModule
import com.huawei.scanner.di5.mainModule
import com.huawei.scanner.reporter.getMicroBlogCardModule
import com.huawei.scanner.di5.activityModule
import com.huawei.scanner.di5.activityKoinModule
import com.huawei.scanner.di5.animModule
import com.huawei.scanner.di5.fragmentModule
import com.huawei.scanner.di5.mainPageModule
import com.huawei.scanner.di5.menuModule
import com.huawei.scanner.di5.modeModule
import com.huawei.scanner.di5.normalModeModule
import com.huawei.scanner.di5.pageDetectionModule
import com.huawei.scanner.di5.permissionModule
import com.huawei.scanner.preview.di.previewModule
import com.huawei.scanner.di5.resultModule
import com.huawei.scanner.di5.scanDataModule
import com.huawei.scanner.di5.ScannerKoinModules
import com.huawei.scanner.di5.scannerModule
import com.huawei.scanner.di5.scannerSingleModule
import com.huawei.scanner.di5.sheetModule
import com.huawei.scanner.di5.translateModule
import com.huawei.scanner.di5.translateHelperModule
import com.huawei.scanner.di3.module as networkModule
import com.huawei.scanner.network2.NetWorkKitUtil
import com.huawei.scanner.di5.privacyModule
import com.huawei.scanner.swingcamera.analyzer.getCameraModule as getSwingCameraModule
import com.huawei.scanner.swingcamera.analyzer.getSwingCameraModule as getSwingCameraUiModule
import com.huawei.scanner.translate.di.koinModule as translateKoinModule
import com.huawei.scanner.userguide.di.userGuideModule
import com.huawei.scanner.view.activityObserverModule
import com.huawei.scanner.view.activityScopeModule
import com.huawei.scanner.view.cameraScopeModule
import com.huawei.scanner.view.listModule as commonViewModule
import com.huawei.scanner.view.imageModule
import com.huawei.scanner.view.modelModule
import com.huawei.scanner.view.mainModule as pageViewModule
import com.huawei.scanner.view.resultScopeModule
import com.huawei.scanner.view.translateModule as resultViewModule
import com.huawei.scanner.view.scannerScopeModule
import com.huawei.scanner.view.toolsModule
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import com.huawei.scanner.di5.visionBaseModule
import app.draladex.ApmsProxy
import com.huawei.scanner.di.dataModule as appDataModule
import module.ModuleProvider
import com.huawei.hitouch.documentrectify.di.braraRoModule as rectifyModule
import app.update.updateModule
import app.resources.getMaskModule
import com.huawei.scanner.di4.mainModule as visionKitModule
import org.koin.core.module.Module
import org.koin.java.KoinJavaComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Tag for this initializer's own log lines; the network-kit lines in doInit log under
 * "ScannerApplication" instead.
 */
private const val MODULE_SCANNER: String = "ScannerInitializer"

class ScannerInitializer : Initializer {

    /**
     * CoroutineScope adds its own Job to this context, and nothing here cancels the scope, so
     * launched work outlives the doInit call that started it.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Resolves the registrar from Koin on each call and registers it with the application; doInit
     * calls this only after its other Koin lookups.
     */
    private fun attachApplication(application: Application) {
        KoinJavaComponent.get<PayCodeReceiverRegistrar>(PayCodeReceiverRegistrar::class.java).register(application)
    }

    override fun doInit(application: Application) {
        Logger.i(MODULE_SCANNER, "enter scanner doInit")
        // Runs concurrently with everything below; doInit may return before NetWorkKitUtil.init
        // finishes, so later code in this method cannot rely on it.
        scope.launch {
            Logger.i("ScannerApplication", "begin networkkit init")
            NetWorkKitUtil.init(application)
            Logger.i("ScannerApplication", "end networkkit init")
        }

        // These steps run synchronously in this order on the caller's thread, so doInit returns
        // only after they complete or throw.
        CalorieMap.loadAllMaps()
        DeviceConfig.initHivisionFuncCut()
        // Throws if no HiVisionMainDetector definition is loaded, which ties doInit to a prior
        // loadModules.
        KoinJavaComponent.get<HiVisionMainDetector>(HiVisionMainDetector::class.java).initInWorkScope(application)
        // A new callback object is assigned on every doInit call and replaces whatever callback
        // the assistant held before.
        KoinJavaComponent.get<VisionBaseLifecycleAssistant>(VisionBaseLifecycleAssistant::class.java)
            .connectionCallback = ScannerApplication.HiAiConnectionCallback()

        attachApplication(application)

        // Consent is read once, at startup; a later change to the disclaimer state does not reach
        // this startApmsCollection call.
        val agreePrivacy = PreferenceUtil.isDisclaimerUpToDate()
        ApmsProxy.startApmsCollection(agreePrivacy)
    }

    /**
     * Builds one list and loads it in a single call; entries written as function calls, such as
     * getMicroBlogCardModule(), are evaluated each time this method runs. The modules returned by
     * getFeatureModules() are appended after the fixed list, so they come last in the list handed
     * to KoinStarter.
     */
    override fun loadModules(context: Context): Unit {
        Logger.i(MODULE_SCANNER, "enter scanner loadModules")
        // A new KoinStarter is created for each call and receives both the context and the
        // combined module list.
        KoinStarter().loadModules(
            context, listOf<Module>(
                intentModule,
                dialogBuilderModule,
                mainModule,
                visionBaseModule,
                normalModeModule,
                modeModule,
                mainPageModule,
                activityModule,
                activityKoinModule,
                fragmentModule,
                fastViewModule,
                menuModule,
                permissionModule,
                translateKoinModule,
                calorieModule,
                objectSheetContentModule,
                detectorModule,
                toolsModule,
                modelModule,
                resultScopeModule,
                resultViewModule,
                pageViewModule,
                arTranslateModule,
                particleModule,
                rectifyModule,
                userGuideModule,
                pageDetectionModule,
                drawerModule,
                bottomSheetHeaderModule,
                maskCommonModule,
                scanEngineModule,
                configModule,
                shoppingSheetContentModule,
                activityScopeModule,
                accountModule,
                scanStatusModule,
                updateModule,
                scanRecordModule,
                activityObserverModule,
                activityViewModule,
                animModule,
                scanTaskModule,
                scannerScopeModule,
                cameraModule,
                imageModule,
                cameraScopeModule,
                scanDataModule,
                reporterModule,
                widgetModule,
                animatorModule,
                scannerModule,
                scannerSingleModule,
                getMicroBlogCardModule(),
                getMaskModule(),
                hiVisionCommonModule,
                sheetModule,
                qrCodeModule,
                translateModule,
                translateHelperModule,
                ScannerKoinModules.module,
                visionKitModule,
                privacyModule,
                scanBusinessModule,
                getImageLoaderModule(),
                resultModule,
                foodModule,
                appDataModule,
                imageViewPagerModule,
                serviceModule,
                networkModule,
                previewModule,
                getSwingCameraModule(),
                getSwingCameraUiModule()
            ) + getFeatureModules()
        )
    }

    /**
     * The result begins with commonViewModule, followed by the modules of each fetcher in the
     * order the fetchers are added below. If no provider ends up in the list, the result is only
     * commonViewModule.
     */
    override fun getDynamicModules(): List<Module> {
        Logger.i(MODULE_SCANNER, "enter scanner getDynamicModules")
        // The same list is passed to every addDynamicModuleFetcher call, and afterwards each
        // provider in it is asked for its modules. The per-provider lists are flattened into one,
        // keeping provider order.
        val modulesProvider = ArrayList<ModuleProvider>()
        addDynamicModuleFetcher("/CodeBusiness/QrCodeKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/CodeScanBottomSheet/QrCodeBottomSheetModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/ScannerTabBarModule/ScannerTabBarModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/DocScan/DocScanModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/WordOffice/WordOfficeKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/ExcelExtract/ExcelExtractKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/CodeBusiness/PayCodeModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/IdentifyCard/IdentifyCardScanKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/PaperRestore/PaperRestoreKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/CropModule/CropKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/previewtext/PreviewTextScanKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/DocCommon/DocCommonModuleFetcher", modulesProvider)
        // Each fetched provider contributes its own list of modules
        return listOf(commonViewModule) + modulesProvider.map { it.getModule() }.flatten()
    }
}
