/*
 * Exposes two static lookups that ask Koin for a camera preview host built from an activity and a
 * fragment built from a bundle, passing each argument as the definition parameter.
 */
package com.huawei.scanner.mode.main

import android.app.Activity
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.huawei.scanner.cameramodule.CameraPreviewHost

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Main Koin Module
 */
object MainKoinModule : KoinComponent {
    @JvmStatic
    fun getCameraModule(activity: Activity): CameraPreviewHost {
        return get { parametersOf(activity) }
    }

    @JvmStatic
    fun getFragmentFromBundle(bundle: Bundle): Fragment {
        return get { parametersOf(bundle) }
    }
}
