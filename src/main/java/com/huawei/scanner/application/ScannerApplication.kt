/*
 * Application entry point that sets up dependency injection and process-specific initialization,
 * then handles memory-trim and terminate callbacks. attachBaseContext reads the AGConnect config
 * and installs dynamic features. onCreate runs the common initializer, then one chosen by
 * InitializerFactory for the current process. Each initializer loads its Koin modules before its
 * doInit runs. onTrimMemory reads LaunchTimeHolder.timestamp, which the common initializer sets,
 * to report a lifetime when the UI hides. onTerminate fetches Koin-held engines back through
 * KoinJavaComponent to release them.
 */
package com.huawei.scanner.application

import android.content.Context
import androidx.camera.camera2.Camera2Config
import androidx.camera.core.CameraXConfig
import com.huawei.android.iawareperf.UniPerfEx
import com.huawei.base.log.Logger
import com.huawei.common.pushkit.LoadAgConnectFile
import com.huawei.hiai.vision.common.ConnectionCallback
import com.huawei.scanner.application.init.Initializer
import com.huawei.scanner.application.init.InitializerFactory
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.calorie3.CalorieMap
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.detect.HiVisionMainDetector
import com.huawei.scanner.dynamicfeature.DynamicFeatureInitializer
import com.huawei.scanner.cvclassify.OcrDetector
import com.huawei.scanner.tts.TtsEngine
import app.mivenor.LaunchTimeHolder
import org.json.JSONException
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

class ScannerApplication : BaseScannerApplication(), CameraXConfig.Provider {
    companion object {
        /**
         * RxJava 3 reads this property once, when its Flowable class is first loaded. Setting it
         * in the companion's init places it ahead of any Rx use triggered by this class.
         */
        init {
            System.setProperty("rx3.buffer-size", "10")
        }
    }

    private val initializerFactory = InitializerFactory()

    private lateinit var commonInitializer: Initializer

    private lateinit var processInitializer: Initializer

    /**
     * Preset devices get a full event carrying both time and trigger. All other devices get a
     * common report with time only, so the trigger is dropped there. A JSONException is logged and
     * the event is lost.
     */
    private fun reportModeQuit(time: String, trigger: String) {
        val jsonObject = JSONObject()
        if (DeviceConfig.isOptbPreset()) {
            try {
                jsonObject.put("time", time)
                jsonObject.put("trigger", trigger)
                BasicReporter.reportEventWithJson(
                    BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.HIVOICE_MODE_QUIT_HIVISION.code, jsonObject
                )
            } catch (e: JSONException) {
                Logger.logInfo("ScannerApplication", "reportHivoiceMode JSONException")
            }
        } else {
            try {
                jsonObject.put("time", time)
                BasicReporter.reportCommonWithJson(
                    BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.HIVOICE_MODE_QUIT_HIVISION.code, jsonObject
                )
            } catch (e: JSONException) {
                Logger.logInfo("ScannerApplication", "reportHivoiceMode JSONException")
            }
        }
    }

    override fun attachBaseContext(context: Context) {
        super.attachBaseContext(context)
        // load the AGConnect config file
        val loadAgConnectFile = LoadAgConnectFile()
        // This runs before onCreate, so the config and the dynamic feature are in place before any
        // initializer loads modules.
        loadAgConnectFile.readAgConnect(context)

        DynamicFeatureInitializer.installDynamicFeature(context)
    }

    /**
     * CameraX calls this provider on first use, so it initializes with the Camera2 backend and
     * needs no explicit setup.
     */
    override fun getCameraXConfig(): CameraXConfig {
        return Camera2Config.defaultConfig()
    }

    override fun onCreate() {
        Logger.logInfo("ScannerApplication", "onCreate begin")
        Logger.logInfo("ScannerApplication", "start raise frequency")
        UniPerfEx.getInstance().uniPerfEvent(13251, "", IntArray(0))
        Logger.logInfo("ScannerApplication", "start raise frequency end")
        super.onCreate()

        // load local modules
        commonInitializer = initializerFactory.createCommonInitializer()
        // The common modules, including the base module list, are registered before the process
        // initializer loads modules that may depend on them.
        commonInitializer.loadModules(this)
        commonInitializer.doInit(this)

        // load local modules and dynamic modules
        processInitializer = initializerFactory.createProcessInitializer(this)
        Logger.logInfo("ScannerApplication", "start initialize")
        processInitializer.loadModules(this)
        // Dynamic modules load only after the static ones and before doInit; the default
        // implementation adds nothing.
        processInitializer.loadDynamicModules(this)
        processInitializer.doInit(this)
        Logger.logInfo("ScannerApplication", "initialize end")

        // All initializers have already run by this point, so this branch only changes which log
        // line ends onCreate.
        if (DeviceConfig.isOptbWithoutAbility()) {
            Logger.logInfo("ScannerApplication", "apk incompatible with rom , ability not available")
            return
        }

        Logger.logInfo("ScannerApplication", "onCreate end")
    }

    override fun onTerminate() {
        Logger.logInfo("ScannerApplication", "onTerminate")
        super.onTerminate()
        BaseAppUtil.clearAppContext()
        CalorieMap.clearMaps()
        // Koin must still be running here, because both engines are looked up from it. Android
        // calls onTerminate only in emulated process environments.
        KoinJavaComponent.get<TtsEngine>(TtsEngine::class.java).release()
        KoinJavaComponent.get<HiVisionMainDetector>(HiVisionMainDetector::class.java).release()
    }

    override fun onTrimMemory(level: Int) {
        Logger.logInfo("ScannerApplication", "onTrimMemory: $level")
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Logger.logInfo("ScannerApplication", "onTrimMemory TRIM_MEMORY_UI_HIDDEN")
            // For example, a launch at 1000 ms and a hide at 4500 ms give "3500". The timestamp is
            // then zeroed.
            val lifeCycleTime = (System.currentTimeMillis() - LaunchTimeHolder.timestamp).toString()
            LaunchTimeHolder.timestamp = 0
            // Quit events are reported only when at most one activity remains, which means the
            // whole UI is hidden rather than a single screen.
            if (ActivityContainer.getInstance().getActivities().size <= 1) {
                Logger.logInfo("ScannerApplication", "onTrimMemory handle activityStack size<=1")
                if (BaseAppUtil.isLargeScreenMode()) {
                    reportModeQuit(lifeCycleTime, "normal")
                    BaseAppUtil.setLargeScreenMode(false)
                }
                // Each mode flag is reported once and then cleared, so a later hide does not
                // report it again. Both can fire in the same call.
                if (BasicReporter.isReportEnabled()) {
                    reportModeQuit(lifeCycleTime, "HiTouch")
                    BasicReporter.setReportEnabled(false)
                }
            }
        }
        super.onTrimMemory(level)
    }

    class HiAiConnectionCallback : ConnectionCallback {
        override fun onServiceConnect() {
        }

        /**
         * The OCR detector is released whenever the HiAI service disconnects. Connecting does
         * nothing.
         */
        override fun onServiceDisconnect() {
            KoinJavaComponent.get<OcrDetector>(OcrDetector::class.java)
                    .release()
        }
    }
}
