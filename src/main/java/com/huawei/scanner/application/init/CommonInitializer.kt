/*
 * Initialization shared by every process. loadModules registers a fixed list of Koin modules
 * together with getBaseModules() in a single KoinStarter call. doInit then initializes MMKV,
 * records the launch time, and sets up logging, wide gamut and big-data reporting. Finally it
 * registers ARouter route tables by reflection before calling ARouter.init. ScannerApplication
 * calls loadModules before doInit, so Koin is ready before any of this setup runs.
 */
package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.di.KoinStarter
import com.huawei.base.di.getModule as getVibratorModule
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemUtil2.initWideGamut
import com.huawei.bubblewidget.di.bubbleModule
import com.huawei.hitouch.pkimodule.di.pkiModule as hiTouchPkiModule
import com.huawei.hivisionsupport.opensource.supportModule
import com.huawei.scanner.application.getBaseModules
import com.huawei.scanner.di2.activityStateModule
import com.huawei.scanner.di2.baseServiceModule
import com.huawei.scanner.di2.coroutineScopeModule
import com.huawei.scanner.di2.ioModule
import com.huawei.scanner.di2.layoutParamsModule
import com.huawei.scanner.di2.opsReportModule
import com.huawei.scanner.di2.opsReportSingletonModule
import com.huawei.scanner.di2.receiverModule
import com.huawei.scanner.di2.scanCoreModule
import com.huawei.scanner.di2.scanDataModule
import com.huawei.scanner.di2.scanResultModule
import com.huawei.scanner.di2.scanSettingsModule
import com.huawei.scanner.di2.commonModule
import com.huawei.scanner.di2.permissionModule
import com.huawei.scanner.di5.commonModule as commonKoinModule
import com.huawei.scanner.di5.contextModule
import com.huawei.scanner.di5.photoReporterModule
import com.huawei.scanner.di5.pkiModule
import com.huawei.scanner.di5.privacyModule
import com.huawei.scanner.keyguard.di.keyguardModule
import com.huawei.scanner.paymodule.di.dialogModule
import com.huawei.scanner.util.report.ReportBigDataUtil
import com.huawei.scanner.view.activityContextModule
import com.tencent.mmkv.MMKV
import app.accessibility.AccessibilityModule
import app.mivenor.LaunchTimeHolder
import app.core.ARouterHelper
import com.huawei.hitouch.documentrectify.di.calsaBexModule as documentModule

/**
 * common initializer
 */
class CommonInitializer : Initializer {
    override fun loadModules(context: Context) {
        Logger.logInfo("CommonInitializer", "enter common loadModules")
        val koinStarter = KoinStarter()
        val modules = listOf(
            keyguardModule,
            AccessibilityModule,
            baseServiceModule,
            layoutParamsModule,
            coroutineScopeModule,
            ioModule,
            activityStateModule,
            scanSettingsModule,
            activityContextModule,
            pkiModule,
            hiTouchPkiModule,
            documentModule,
            getVibratorModule(),
            scanCoreModule,
            scanDataModule,
            dialogModule,
            bubbleModule,
            commonKoinModule,
            receiverModule,
            privacyModule,
            supportModule,
            photoReporterModule,
            contextModule,
            permissionModule,
            opsReportSingletonModule,
            commonModule,
            opsReportModule,
            scanResultModule
        )
        // The local list and the base modules go to Koin together in one call. Moving a module
        // between the two lists does not change what gets registered.
        koinStarter.loadModules(context, modules + getBaseModules())
    }

    override fun doInit(application: Application) {
        Logger.logInfo("CommonInitializer", "enter common doInit")
        try {
            // If the native MMKV library fails to load, the error is only logged and startup
            // continues without MMKV.
            MMKV.initialize(application)
        } catch (e: UnsatisfiedLinkError) {
            Logger.e("CommonInitializer", "load libmmkv.so failed")
        }
        // ScannerApplication.onTrimMemory subtracts this timestamp from the current time to
        // compute the lifetime it reports.
        LaunchTimeHolder.timestamp = System.currentTimeMillis()
        Logger.setTagPrefix(application, "V")
        initWideGamut(application)
        ReportBigDataUtil.setContext(application)
        ARouterHelper.enableDebugLog()
        // ARouter finds its generated tables by scanning the APK's dex files unless a build plugin
        // registered them; a JVM host has no dex, so each module's tables are registered by name.
        val register = LogisticsCenter::class.java.getDeclaredMethod("register", String::class.java)
        // Calling invoke on a non-public method fails unless accessibility is set first. The
        // method is static, so it is invoked with a null receiver.
        register.isAccessible = true
        // For example, "doccommon" yields ARouter$$Root$$doccommon and
        // ARouter$$Providers$$doccommon. A class that cannot be loaded is skipped, so a module
        // missing either table registers only what exists.
        ROUTE_MODULES.forEach { name ->
            listOf("Root", "Providers").map { "com.alibaba.android.arouter.routes.ARouter\$\$$it\$\$$name" }
                .filter { runCatching { Class.forName(it) }.isSuccess }
                .forEach { register.invoke(null, it) }
        }
        // The route tables above are registered before this call. ARouter.getInstance, used by
        // Initializer.addDynamicModuleFetcher, is usable only after it.
        ARouter.init(application)
        Logger.logInfo("ScannerApplication", "ARouter init end")
    }

    private companion object {
        /**
         * Modules whose generated route tables (ARouter$$Root$$name, ARouter$$Providers$$name) are
         * loaded; arouterapi holds ARouter's own services.
         */
        val ROUTE_MODULES = listOf(
            "arouterapi", "apmsmodule", "bottomtabbarmodule", "codebusiness", "codescanbottomsheet", "cropmodule",
            "doccommon", "docscan", "excelextract", "hivisionapp", "hivisionsupport", "identifycardscan",
            "immersivedetection", "paperrestore", "previewtextscan", "resourcedownloadmodule", "swingcamera",
            "textdetectmodule", "wordextract"
        )
    }
}
