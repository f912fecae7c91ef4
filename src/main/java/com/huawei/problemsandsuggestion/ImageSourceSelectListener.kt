/*
 * Handles the choice in the image-source dialog and starts the matching activity through
 * FeedbackCameraUploadFragment. Item 0 launches the camera with request code 5111. Item 1 opens
 * the gallery app's picker with code 5112 when storage permission is held. Without that
 * permission, it asks the Koin-provided PermissionAdapter to request it from the fragment with
 * code 25000. For the camera, the listener stores the output URI in the fragment's capturedUri
 * field, so the fragment holds where the photo is to be written.
 */
package com.huawei.problemsandsuggestion

import android.content.DialogInterface
import android.content.Intent
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.IOException

/**
 * 选择图片来源弹窗点击列表。
 */
internal class ImageSourceSelectListener(
        private val feedbackCameraUploadFragment: FeedbackCameraUploadFragment
) : DialogInterface.OnClickListener, KoinComponent {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        handleSourceIndex(which)
        // Dismissed after handling, including for an unknown index.
        dialog?.dismiss()
    }

    private fun handleSourceIndex(index: Int) {
        when (index) {
            0 -> {
                Logger.logInfo(TAG, "select jump to camera")
                openCamera()
            }
            1 -> {
                Logger.logInfo(TAG, "select jump to gallery")
                openGallery()
            }
            else -> {
                Logger.logError(TAG, "error index for select image source")
            }
        }
    }

    fun openCamera() {
        Logger.logInfo(TAG, "selectImageSourceFromCamera")
        val file = feedbackCameraUploadFragment.getCameraCacheFile()
        // A failed create is only logged, and the camera is still launched with a URI for that
        // file.
        try {
            file.createNewFile()
        } catch (e: IOException) {
            Logger.logError(TAG, "create new file error")
        }
        // Null when the fragment has no context; the intent then carries a null EXTRA_OUTPUT.
        val capturedUri =
                feedbackCameraUploadFragment.context?.let {
                    FileProvider.getUriForFile(it, "com.huawei.scanner.provider", file)
                }
        feedbackCameraUploadFragment.capturedUri = capturedUri
        val cameraCaptureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, feedbackCameraUploadFragment.capturedUri)
        feedbackCameraUploadFragment.startActivitySafely(cameraCaptureIntent, 5111)
    }

    fun openGallery() {
        val galleryPermissions = ScanConfig.storagePermissions
        val hasPermission = PermissionAdapter.hasAllPermissions(
                galleryPermissions, feedbackCameraUploadFragment.requireContext())
        Logger.logInfo(TAG, "has storage permission $hasPermission")
        if (hasPermission) {
            val packageName = BaseAppUtil.getGalleryPackage()
            // True for both a null and a blank package name, so either case stops here.
            if (packageName?.isBlank() != false) {
                Logger.logError(TAG, "start failed for empty photo app package")
                return
            }

            val galleryCaptureIntent = Intent(Intent.ACTION_GET_CONTENT)
            // Limits the intent to that one gallery app rather than offering a chooser.
            galleryCaptureIntent.setPackage(packageName)
            galleryCaptureIntent.type = "image/*"
            feedbackCameraUploadFragment.startActivitySafely(galleryCaptureIntent, 5112)
        } else {
            Logger.logInfo(TAG, "request storage permission")
            // Resolved from Koin, which this class can use because it implements KoinComponent.
            val permissionAdapter: PermissionAdapter = get()
            permissionAdapter.requestPermissionsFromFragment(galleryPermissions, feedbackCameraUploadFragment,
                    25000)
        }
    }

    companion object {
        private const val TAG = "ImageSourceSelectListener"
    }
}
