package com.huawei.scanner.di5

import androidx.activity.ComponentActivity
import com.huawei.scanner.basicmodule.permission.PermissionExitHelper
import com.huawei.scanner.calorie.data.JianyueCalorieClassifier
import com.huawei.scanner.calorie.data.KirinCalorieClassifier
import com.huawei.scanner.cameramodule.CameraPreviewHost
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.qrcodemodule.presenter.BaseQrcodeJumpHandler
import com.huawei.scanner.qrcodemodule.report2.ImageReporter
import com.huawei.scanner.view.ScannerActivity
import com.huawei.scanner.view.ScannerDisplayListener
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

// Modules that ScannerInitializer loads for the main process, beside the ones in the files around.

/**
 * One assistant for the app: ScannerInitializer sets its HiAI connection callback at start.
 */
val visionBaseModule: Module = module {
    single { VisionBaseLifecycleAssistant(androidContext()) }
}

/**
 * The camera preview host and display listener of the main page, built for the activity passed in.
 */
val mainPageModule: Module = module {
    factory { (activity: ComponentActivity) -> CameraPreviewHost(activity) }
    factory { (activity: ScannerActivity, mainView: MainView?) -> ScannerDisplayListener(activity, mainView) }
}

/**
 * Code scan business: the jump handler, the image reporter and the permission exit helper.
 */
val scanBusinessModule: Module = module {
    factory { BaseQrcodeJumpHandler() }
    factory { ImageReporter() }
    factory { PermissionExitHelper() }
}

/**
 * The detection engine and result sheet definitions of ScannerKoinModule.
 */
val resultModule: Module = module(false, ScannerKoinModule)

/**
 * The two calorie classifiers that CompleteCalorieClassifierImpl combines.
 */
val foodModule: Module = module {
    factory { KirinCalorieClassifier() }
    factory { JianyueCalorieClassifier() }
}
