/*
 * Runs a camera or gallery pick for a WebView file-upload request and returns the chosen image to
 * the page. The callback from setFilePathCallback stays pending until one outcome answers it: a
 * camera file Uri, a validated gallery Uri, an empty array, or null on cancel. Each of these paths
 * clears the field afterwards. Dialog item clicks arrive through onClick and start the chosen
 * source. The started activity's result must come back through handleImageResult, and a granted
 * storage permission comes back as a fresh call to selectFromGallery from the host.
 */
package com.huawei.scanner.complaint

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.core.content.FileProvider
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivityForResultSafely
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import java.io.IOException

class ImageSourceAttachment(private val activity: Activity) : DialogInterface.OnClickListener, KoinComponent {

    /**
     * Null while no request is pending; every path that answers the page sets it back to null.
     */
    private var filePathCallback: ValueCallback<Array<Uri>>? = null

    /**
     * Only selectFromCamera assigns this; handleImageResult reads it for capture results, so it
     * must be set before a capture result arrives.
     */
    private lateinit var fileUri: Uri

    /*
     * 创建拍照获取的图片保存的文件对应的uri
     */
    private fun createCameraFileUri(): Uri {
        // The name is fixed, so each capture reuses the same file in the external cache directory.
        val imageFile = File(activity.externalCacheDir, CACHE_IMAGE_NAME)
        if (imageFile.exists()) {
            Logger.logInfo(TAG, "delete cache image.")
            // Any earlier capture is removed so that a new empty file can be created in its place.
            imageFile.delete()
        }
        // A failure here is only logged; the Uri is still built for the path.
        try {
            imageFile.createNewFile()
        } catch (e: IOException) {
            Logger.logError(TAG, "create new file error")
        }
        // The authority must match a FileProvider declared for the app; the content Uri lets the
        // camera app write into this private cache file.
        return FileProvider.getUriForFile(activity, "com.huawei.scanner.provider", imageFile)
    }

    /**
     * 从相册中选择图片时，检测图片合法性
     * @param resultCode 接口返回的code
     * @param data 接口返回的包含图片uri的数据
     */
    private fun parseSelectedUris(resultCode: Int, data: Intent?): Array<Uri> {
        val uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data)
        // Exactly one Uri under MediaStore images is accepted; picking two images, or a file Uri,
        // gives an empty array, which still answers the page with no file.
        if (uris == null || uris.size != 1 || !isMediaStoreUri(uris[0])) {
            Logger.logError(TAG, "invalid selected image uris")
            return arrayOf()
        }
        return uris
    }

    /**
     * 判断从相册中选择的图片uri的合法性
     * @param uri 传入的uri
     * 判断逻辑如下：
     * 1. 如果uri为空，判断失败
     * 2. 如果externalContentUri为空(系统给出)，判断失败
     * 3. 图片的uri前缀应与系统给出的externalContentUri一致
     */
    private fun isMediaStoreUri(uri: Uri?): Boolean {
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            Logger.logError(TAG, "uri is empty")
            return false
        }
        val externalContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        if (externalContentUri == null || TextUtils.isEmpty(externalContentUri.toString())) {
            Logger.logError(TAG, "externalContentUri is empty")
            return false
        }
        return uri.toString().startsWith(externalContentUri.toString())
    }

    private fun onSourceSelected(index: Int) {
        // The indexes follow the dialog's item order, with camera first.
        when (index) {
            SOURCE_FROM_CAMERA_INDEX -> {
                Logger.logInfo(TAG, "Jump to camera")
                selectFromCamera()
            }
            SOURCE_FROM_GALLERY_INDEX -> {
                Logger.logInfo(TAG, "Jump to gallery")
                selectFromGallery()
            }
            else -> Logger.logError(TAG, "error index for select image source")
        }
    }

    fun cancelSelection() {
        // Passing null tells the WebView that no file was chosen.
        filePathCallback?.onReceiveValue(null)
        filePathCallback = null
    }

    fun selectFromCamera() {
        Logger.logInfo(TAG, "selectImageSourceFromCamera")
        fileUri = createCameraFileUri()
        // EXTRA_OUTPUT makes the camera write into the cache file, so handleImageResult answers
        // with fileUri rather than reading the result Intent.
        val takePhotoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).
            putExtra(MediaStore.EXTRA_OUTPUT, fileUri)
        activity.startActivityForResultSafely(takePhotoIntent, REQUEST_IMAGE_CAPTURE_REQUEST_CODE)
    }

    fun selectFromGallery() {
        Logger.logInfo(TAG, "selectImageSourceFromGallery")
        val storagePermissions = ScanConfig.storagePermissions
        val hasStoragePermission = PermissionAdapter.hasAllPermissions(storagePermissions, activity)
        Logger.logInfo(TAG, "has storage permission $hasStoragePermission")
        if (hasStoragePermission) {
            val packageName = BaseAppUtil.getGalleryPackage()
            // When no gallery package is known, the request is answered as cancelled instead of
            // being left pending.
            if (packageName.isNullOrBlank()) {
                Logger.logError(TAG, "start failed for empty photo app package")
                cancelSelection()
                return
            }
            val intent = Intent(Intent.ACTION_GET_CONTENT).setPackage(packageName).setType("image/*")
            activity.startActivityForResultSafely(intent, REQUEST_IMAGE_GALLERY_REQUEST_CODE)
        } else {
            Logger.logInfo(TAG, "request storage permission")
            // The callback stays pending; the permission result reaches ComplaintChromeClient with
            // code 25000, which calls this method again once every permission is granted.
            val permissionAdapter = get<PermissionAdapter>()
            permissionAdapter.requestPermissions(storagePermissions, activity, ACTIVITY_UI_PERMISSION_REQUEST_COMPLAINT)
        }
    }

    /**
     * 用户选择的上传图片来源时的点击处理Listener
     * @param dialog 弹窗的对象
     * @param which 用户点击图片来源的Index
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        Logger.logInfo(TAG, "onClick")
        onSourceSelected(which)
        // The dialog is dismissed after the chosen source has been started.
        dialog?.dismiss()
    }

    /**
     * 用于处理端侧相机调用后的更多场景的回调，在complaintActivityResult方法中处理好请求，
     * 调用回传应用H5界面，让H5界面与所选的图片进行后续交互。
     * @param requestCode 传递的请求码，用于标识图片来自于拍照还是相册
     * @param resultCode 是否获取到图片结果
     * @param data 用于从相册选取时，获取图片的uri
     */
    fun handleImageResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.logInfo(TAG, "selectImageToH5")
        // Any result that is not OK, whatever its request code, cancels the pending request.
        if (resultCode != Activity.RESULT_OK) {
            cancelSelection()
            return
        }
        if (requestCode == REQUEST_IMAGE_CAPTURE_REQUEST_CODE) {
            filePathCallback?.onReceiveValue(arrayOf(fileUri))
            filePathCallback = null
        }
        if (requestCode == REQUEST_IMAGE_GALLERY_REQUEST_CODE) {
            // Invalid selections give an empty array, so the page is still answered and the
            // callback is cleared.
            filePathCallback?.onReceiveValue(parseSelectedUris(resultCode, data))
            filePathCallback = null
        }
    }

    /**
     * 设置页面调用input标签后，模拟手机真机的Callback，后续应用替换上传文件之后，
     * 调用该Callback，使页面继续后续操作。
     */
    fun setFilePathCallback(callback: ValueCallback<Array<Uri>>?) {
        filePathCallback = callback
    }

    /**
     * The codes 5111 and 5112 tell capture results from gallery results; code 25000 must match
     * ComplaintChromeClient's constant.
     */
    companion object {
        private const val TAG = "ImageSourceAttachment"
        private const val REQUEST_IMAGE_CAPTURE_REQUEST_CODE = 5111
        private const val REQUEST_IMAGE_GALLERY_REQUEST_CODE = 5112
        private const val CACHE_IMAGE_NAME = "complain_camera_upload.jpg"
        private const val SOURCE_FROM_CAMERA_INDEX = 0
        private const val SOURCE_FROM_GALLERY_INDEX = 1
        private const val ACTIVITY_UI_PERMISSION_REQUEST_COMPLAINT = 25000
    }
}
