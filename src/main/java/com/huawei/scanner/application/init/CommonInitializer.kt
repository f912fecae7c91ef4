package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.di.KoinStarter
import com.huawei.base.di.VibratorModule
import com.huawei.base.log.Logger
import com.huawei.base.util.initWideGamut
import com.huawei.bubblewidget.di.BubbleModules
import com.huawei.hitouch.pkimodule.di.getPkiModule
import com.huawei.hivisionsupport.opensource.getSupportModule
import com.huawei.scanner.application.getBaseModules
import com.huawei.scanner.common.di.AppModules
import com.huawei.scanner.di2.CommonModuleHolder
import com.huawei.scanner.di2.PermissionModuleHolder
import com.huawei.scanner.di5.CommonKoinModule
import com.huawei.scanner.di5.ContextKoinModule
import com.huawei.scanner.di5.PhotoReporterKoinModule
import com.huawei.scanner.di.PkiModule
import com.huawei.scanner.di5.PrivacyModule
import com.huawei.scanner.keyguard.di.KoinModuleHolder
import com.huawei.scanner.paymodule.di.DialogModule
import com.huawei.scanner.util.report.ReportBigDataUtil
import com.huawei.scanner.view.ScannerViewModules
import com.tencent.mmkv.MMKV
import app.accessibility.AccessibilityModule
import app.mivenor.LaunchTimeHolder
import app.core.ARouterHelper
import di.DocumentKoinModule

/**
 * common initializer
 */
class CommonInitializer : Initializer {
    /**
     * Runs in every process before the process-specific initializer, so these modules are
     * available to all of them.
     */
    override fun loadModules(context: Context) {
        Logger.logInfo("CommonInitializer", "enter common loadModules")
        val koinStarter = KoinStarter()
        val modules = listOf(
            KoinModuleHolder.getModule(),
            AccessibilityModule.getModule(),
            AppModules.getBaseServiceModule(),
            AppModules.getLayoutParamsModule(),
            AppModules.getCoroutineScopeModule(),
            AppModules.getActivityStateModule(),
            AppModules.getScanSettingsModule(),
            ScannerViewModules.getActivityContextModule(),
            PkiModule.getModule(),
            getPkiModule(),
            DocumentKoinModule.getDocumentModule(),
            VibratorModule.getModule(),
            AppModules.getScanCoreModule(),
            AppModules.getScanDataModule(),
            DialogModule.getDialogModule(),
            BubbleModules.getModule(),
            CommonKoinModule.getModule(),
            AppModules.getReceiverModule(),
            PrivacyModule.getModule(),
            getSupportModule(),
            PhotoReporterKoinModule.getModule(),
            ContextKoinModule.getModule(),
            PermissionModuleHolder.getModule(),
            AppModules.getOpsReportSingletonModule(),
            CommonModuleHolder.getModule(),
            AppModules.getOpsReportModule(),
            AppModules.getScanResultModule()
        )
        // Loaded in a single call together with the base modules from AppModules.
        koinStarter.loadModules(context, modules + getBaseModules())
    }

    override fun doInit(application: Application) {
        Logger.logInfo("CommonInitializer", "enter common doInit")
        // If the native MMKV library fails to load, the error is logged and startup continues
        // without MMKV.
        try {
            MMKV.initialize(application)
        } catch (e: UnsatisfiedLinkError) {
            Logger.e("CommonInitializer", "load libmmkv.so failed")
        }
        // Launch start time. onTrimMemory measures the session length from it and then resets it
        // to 0.
        LaunchTimeHolder.timestamp = System.currentTimeMillis()
        Logger.setTagPrefix(application, "V")
        initWideGamut(application)
        ReportBigDataUtil.setContext(application)
        // Kept before ARouter.init, because ARouter only applies log and debug switches that are
        // set ahead of init.
        ARouterHelper.enableDebugLog()
        // Must run before any ARouter navigation in this process.
        ARouter.init(application)
        Logger.logInfo("ScannerApplication", "ARouter init end")
    }
}
