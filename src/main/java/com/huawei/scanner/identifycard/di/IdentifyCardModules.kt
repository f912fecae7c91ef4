package com.huawei.scanner.identifycard.di

import androidx.fragment.app.FragmentActivity
import com.huawei.scanner.identifycard.activity.IdentifyCardActivityHelper
import com.huawei.scanner.identifycard.fragment.IdentifyCardScanFragment
import com.huawei.scanner.identifycard.report.IdentifyCardEventReporter
import com.huawei.hitouch.calsabex.brararo.IdentifyCardScanEngine as BraraRoModelProvider
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import com.huawei.scanner.identifycard.preview.IdCardCameraImpl
import com.huawei.scanner.identifycard.preview.IdentifyCardScanPreviewPresenter
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Identify card Modules.
 *
 */
val cardModule = module {
    // Registered as a factory, so every resolution creates a new provider rather than sharing one.
    factory { BraraRoModelProvider() }
    //局部变量用于接收fragment传过来的activity
    factory { (activity: FragmentActivity) -> IdentifyCardActivityHelper(activity) }
    //fragment
    factory { IdentifyCardScanFragment() }

    // Also a factory, so each caller gets its own reporter instance.
    factory { IdentifyCardEventReporter() }

    // The preview presenter lives as long as the scanner activity scope
    scope(named("scannerActivityScopeQualifier")) {
        scoped { IdentifyCardScanPreviewPresenter() }
    }

    // The camera API of the screen's preview host is passed by the caller.
    factory { (cameraApi: CameraApi) -> IdCardCameraImpl(cameraApi) }

}
