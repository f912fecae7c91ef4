package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import com.huawei.base.di.KoinStarter
import com.huawei.base.di.getAccountModule
import com.huawei.base.di.getServiceModule
import com.huawei.base.di.getWidgetModule
import com.huawei.base.log.Logger
import com.huawei.base.util.getBaseUtilModule
import com.huawei.common.fastview.getFastViewModule
import com.huawei.hitouch.objectsheetcontent.di.getObjectSheetContentModule
import com.huawei.hitouch.particlemodule.koin.getParticleModule
import com.huawei.hitouch.sheetuikit.getBottomSheetHeaderModule
import com.huawei.hitouch.sheetuikit.mask.getMaskCommonModule
import com.huawei.hitouch.shoppingsheetcontent.koin.getShoppingSheetContentModule
import com.huawei.imageviewpager.di.getImageViewPagerModule
import com.huawei.scanner.application.PayCodeReceiverRegistrar
import com.huawei.scanner.application.ScannerApplication
import com.huawei.scanner.application.getFeatureModules
import com.huawei.scanner.artranslate.di.getArTranslateModule
import com.huawei.scanner.calorie.inject.getCalorieModule
import com.huawei.scanner.calorie3.CalorieMap
import com.huawei.scanner.cameramodule.di.getCameraModule
import com.huawei.scanner.clothing.di.getDetectorModule
import com.huawei.scanner.common.hagreport.di.getReporterModule
import com.huawei.scanner.core.di.getActivityViewModule
import com.huawei.scanner.core.di.getAnimatorModule
import com.huawei.scanner.core.di.getConfigModule
import com.huawei.scanner.core.di.getDialogBuilderModule
import com.huawei.scanner.core.di.getIntentModule
import com.huawei.scanner.core.di.getScanBusinessModule
import com.huawei.scanner.core.di.getScanEngineModule
import com.huawei.scanner.core.di.getScanRecordModule
import com.huawei.scanner.core.di.getScanStatusModule
import com.huawei.scanner.core.di.getScanTaskModule
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.detect.HiVisionMainDetector
import com.huawei.scanner.drawerlayoutmodule.getDrawerModule
import com.huawei.scanner.food.di.getFoodModule
import com.huawei.scanner.hivisioncommon.config.getQrCodeModule
import com.huawei.scanner.hivisioncommon.di.getHiVisionCommonModule
import com.huawei.scanner.main.getMainModule
import com.huawei.scanner.microblog.getMicroBlogCardModule
import com.huawei.scanner.modules.getActivityModule
import com.huawei.scanner.modules.getAnimModule
import com.huawei.scanner.modules.getFragmentModule
import com.huawei.scanner.modules.getMainPageModule
import com.huawei.scanner.modules.getMenuModule
import com.huawei.scanner.modules.getModeModule
import com.huawei.scanner.modules.getNormalModeModule
import com.huawei.scanner.modules.getPageDetectionModule
import com.huawei.scanner.modules.getPermissionModule
import com.huawei.scanner.modules.getPreviewModule
import com.huawei.scanner.modules.getResultModule
import com.huawei.scanner.modules.getScanDataModule
import com.huawei.scanner.modules.getScannerKoinModule
import com.huawei.scanner.modules.getScannerModule
import com.huawei.scanner.modules.getSheetModule
import com.huawei.scanner.modules.getTranslateModule
import com.huawei.scanner.network.di.getNetworkModule
import com.huawei.scanner.network2.NetWorkKitUtil
import com.huawei.scanner.privacy.di.getPrivacyModule
import com.huawei.scanner.swingcamera.di.getSwingCameraModule
import com.huawei.scanner.swingcamera.di.getSwingCameraUiModule
import com.huawei.scanner.translate.di.getTranslateKoinModule
import com.huawei.scanner.userguide.di.getUserGuideModule
import com.huawei.scanner.view.getActivityObserverModule
import com.huawei.scanner.view.getActivityScopeModule
import com.huawei.scanner.view.getCameraScopeModule
import com.huawei.scanner.view.getCommonViewModule
import com.huawei.scanner.view.getImageModule
import com.huawei.scanner.view.getModelModule
import com.huawei.scanner.view.getPageViewModule
import com.huawei.scanner.view.getResultScopeModule
import com.huawei.scanner.view.getResultViewModule
import com.huawei.scanner.view.getScannerScopeModule
import com.huawei.scanner.view.getToolsModule
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import com.huawei.scanner.visionbase.di.getVisionBaseModule
import app.draladex.ApmsProxy
import platform.common.kit.app.getAppModule
import module.ModuleProvider
import platform.common.kit.rectify.getRectifyModule
import platform.common.kit.update.getUpdateModule
import platform.common.mask.getMaskModule
import platform.common.vision.getVisionKitModule
import org.koin.core.module.Module
import org.koin.java.KoinJavaComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Log tag for the lifecycle entry points of this class; the coroutine bodies below log under a
 * different tag.
 */
private const val MODULE_SCANNER: String = "ScannerInitializer"

/**
 * Startup hook for the main scanner: doInit does runtime setup, loadModules registers the fixed
 * Koin modules, and getDynamicModules supplies modules located by path.
 */
class ScannerInitializer : Initializer {

    /**
     * Work launched on this scope runs on the Default pool and is never awaited, so doInit returns
     * before it finishes.
     */
    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Resolves the registrar from Koin, so a definition for it must already be loaded or the
     * lookup throws.
     */
    private fun attachApplication(application: Application) {
        KoinJavaComponent.get(PayCodeReceiverRegistrar::class.java).register(application)
    }

    override fun doInit(application: Application) {
        Logger.i(MODULE_SCANNER, "enter scanner doInit")
        // Network kit init runs in the background, so the synchronous steps after this block
        // cannot assume NetWorkKitUtil is ready.
        scope.launch {
            Logger.i("ScannerApplication", "begin networkkit init")
            NetWorkKitUtil.init(application)
            Logger.i("ScannerApplication", "end networkkit init")
        }

        // These steps run on the caller's thread, in this order, before doInit returns.
        CalorieMap.loadAllMaps()
        DeviceConfig.initHivisionFuncCut()
        // Koin lookups here and below need loadModules to have run first.
        KoinJavaComponent.get(HiVisionMainDetector::class.java).initInWorkScope(application)
        KoinJavaComponent.get(VisionBaseLifecycleAssistant::class.java)
            .setConnectionCallback(ScannerApplication.HiAiConnectionCallback())

        attachApplication(application)

        // The flag is read once here, so a later change to the disclaimer state does not reach the
        // APMS call made below.
        val agreePrivacy = PreferenceUtil.isDisclaimerUpToDate()
        ApmsProxy.startApmsCollection(agreePrivacy)
    }

    /**
     * The fixed modules go to Koin in one call, with getFeatureModules() appended after them.
     */
    override fun loadModules(context: Context): Unit {
        Logger.i(MODULE_SCANNER, "enter scanner loadModules")
        // getNetworkModule, getSwingCameraModule and getSwingCameraUiModule in this list are also
        // loaded by SwingCameraInitializer.
        KoinStarter().loadModules(
            context, listOf<Module>(
                getIntentModule(),
                getDialogBuilderModule(),
                getMainModule(),
                getVisionBaseModule(),
                getNormalModeModule(),
                getModeModule(),
                getMainPageModule(),
                getActivityModule(),
                getFragmentModule(),
                getFastViewModule(),
                getMenuModule(),
                getPermissionModule(),
                getTranslateKoinModule(),
                getCalorieModule(),
                getObjectSheetContentModule(),
                getDetectorModule(),
                getToolsModule(),
                getModelModule(),
                getResultScopeModule(),
                getResultViewModule(),
                getPageViewModule(),
                getArTranslateModule(),
                getParticleModule(),
                getRectifyModule(),
                getUserGuideModule(),
                getPageDetectionModule(),
                getDrawerModule(),
                getBottomSheetHeaderModule(),
                getMaskCommonModule(),
                getScanEngineModule(),
                getConfigModule(),
                getShoppingSheetContentModule(),
                getActivityScopeModule(),
                getAccountModule(),
                getScanStatusModule(),
                getUpdateModule(),
                getScanRecordModule(),
                getActivityObserverModule(),
                getActivityViewModule(),
                getAnimModule(),
                getScanTaskModule(),
                getScannerScopeModule(),
                getCameraModule(),
                getImageModule(),
                getCameraScopeModule(),
                getScanDataModule(),
                getReporterModule(),
                getWidgetModule(),
                getAnimatorModule(),
                getScannerModule(),
                getMicroBlogCardModule(),
                getMaskModule(),
                getHiVisionCommonModule(),
                getSheetModule(),
                getQrCodeModule(),
                getTranslateModule(),
                getScannerKoinModule(),
                getVisionKitModule(),
                getPrivacyModule(),
                getScanBusinessModule(),
                getBaseUtilModule(),
                getResultModule(),
                getFoodModule(),
                getAppModule(),
                getImageViewPagerModule(),
                getServiceModule(),
                getNetworkModule(),
                getPreviewModule(),
                getSwingCameraModule(),
                getSwingCameraUiModule()
            ) + getFeatureModules()
        )
    }

    /**
     * Builds the dynamic module list from fetchers registered by path, in the order they are added
     * here.
     */
    override fun getDynamicModules(): List<Module> {
        Logger.i(MODULE_SCANNER, "enter scanner getDynamicModules")
        val modulesProvider = ArrayList<ModuleProvider>()
        // The QrCode and PayCode fetcher paths are also registered by SwingCameraInitializer.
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
        // Paths must match the registered fetcher paths exactly, including case, as in
        // "/previewtext/...".
        addDynamicModuleFetcher("/DocCommon/DocCommonModuleFetcher", modulesProvider)
        // Each fetched provider contributes its own list of modules
        return listOf(getCommonViewModule()) + modulesProvider.map { it.getModule() }.flatten()
    }
}
