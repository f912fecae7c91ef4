/*
 * Sets up a smaller swing-camera configuration through the same Initializer contract. doInit
 * launches two independent background jobs, fetching the CameraX provider and initializing the
 * network kit, and returns without waiting for either. loadModules registers only the network
 * module and the two swing-camera modules. getDynamicModules gathers modules from just the QR-code
 * and pay-code fetchers.
 */
package com.huawei.scanner.application.init

import android.app.Application
import android.content.Context
import androidx.camera.lifecycle.ProcessCameraProvider
import com.huawei.base.di.KoinStarter
import com.huawei.base.log.Logger
import com.huawei.scanner.di3.module as networkModule
import com.huawei.scanner.network2.NetWorkKitUtil
import com.huawei.scanner.swingcamera.analyzer.getCameraModule as getSwingCameraModule
import com.huawei.scanner.swingcamera.analyzer.getSwingCameraModule as getSwingCameraUiModule
import org.koin.core.module.Module
import module.ModuleProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val MODULE_SWING_CAMERA: String = "SwingCameraInitializer"

class SwingCameraInitializer : Initializer {

    /**
     * Separate from cameraSetupScope: each scope has its own Job, so a failure in network init
     * does not cancel the camera job.
     */
    private val cloudServiceScope = CoroutineScope(Dispatchers.Default)

    /**
     * Uses the IO dispatcher for the blocking-style camera provider lookup.
     */
    private val cameraSetupScope = CoroutineScope(Dispatchers.IO)

    override fun doInit(application: Application): Unit {
        Logger.i(MODULE_SWING_CAMERA, "enter swing camera doInit")
        // Obtain the CameraX provider early so the camera opens faster later
        cameraSetupScope.launch {
            Logger.i("ScannerApplication", "start get camerax instance")
            // The returned future is not kept; the call's value here lies only in starting
            // provider setup.
            ProcessCameraProvider.getInstance(application)
            Logger.i("ScannerApplication", "end get camerax instance")
        }
        cloudServiceScope.launch {
            Logger.i("ScannerApplication", "begin networkkit init")
            NetWorkKitUtil.init(application)
            Logger.i("ScannerApplication", "end networkkit init")
        }
    }

    override fun loadModules(context: Context): Unit {
        Logger.i(MODULE_SWING_CAMERA, "enter swing camera loadModules")
        KoinStarter().loadModules(
            context, listOf<Module>(
                networkModule,
                getSwingCameraModule(),
                getSwingCameraUiModule()
            )
        )
    }

    /**
     * Unlike ScannerInitializer, commonViewModule is not prepended, so an empty provider list
     * yields an empty result.
     */
    override fun getDynamicModules(): List<Module> {
        Logger.i(MODULE_SWING_CAMERA, "enter swing camera getDynamicModules")
        val modulesProvider = ArrayList<ModuleProvider>()
        addDynamicModuleFetcher("/CodeBusiness/QrCodeKoinModuleFetcher", modulesProvider)
        addDynamicModuleFetcher("/CodeBusiness/PayCodeModuleFetcher", modulesProvider)
        return modulesProvider.map { it.getModule() }.flatten()
    }
}
