package com.huawei.scanner.previewtextscan.camera

import android.content.Context
import androidx.camera.view.PreviewView

/**
 * Starts and stops a camera preview bound to a PreviewView.
 */
interface CameraXLauncher {
    /**
     * start camera
     * @param previewView preview view
     * @param context context
     */
    fun startCamera(previewView: PreviewView, context: Context)

    /**
     * stop camera
     */
    fun stopCamera()
}
