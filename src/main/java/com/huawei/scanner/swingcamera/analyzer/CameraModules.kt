/*
 * Koin module whose factories build a new ImageAnalysis.Builder and MediaPlayer on every lookup.
 */
package com.huawei.scanner.swingcamera.analyzer

import android.media.MediaPlayer
import androidx.camera.core.ImageAnalysis
import org.koin.dsl.module

private val module = module {

    factory {
        ImageAnalysis.Builder()
    }
    factory {
        MediaPlayer()
    }
}

fun getCameraModule() = module
