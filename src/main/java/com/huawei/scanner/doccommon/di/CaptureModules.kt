/*
 * Registers a Koin module that builds a new PinchZoomHandler on each request.
 */
package com.huawei.scanner.doccommon.di

import android.app.Activity
import com.huawei.scanner.doccommon.capture.PinchZoomHandler
import com.huawei.scanner.hivisioncommon.camera.CameraApi
import org.koin.dsl.module

val captureModule = module {
    // Callers must pass the activity first, then the camera API.
    factory { (activity: Activity, cameraApi: CameraApi) ->
        PinchZoomHandler(activity, cameraApi)
    }
}
