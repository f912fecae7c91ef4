/*
 * Connects a WebView's file-upload request to an image picker that lets the user choose the camera
 * or the gallery. When the page asks for a file, onShowFileChooser passes the page's callback to
 * an ImageSourceAttachment and then shows a dialog with the two sources. The host activity must
 * forward permission results and activity results here, and this class passes them to the same
 * attachment. createWebChromeClient has to run before any of those calls, because it is the only
 * place that sets the lateinit attachment.
 */
package com.huawei.scanner.complaint

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.bytepool.ActivityWebHost
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class ComplaintChromeClient : ActivityWebHost, KoinComponent {

    /**
     * Reading this before createWebChromeClient has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var complaintPhotoSelectListener: ImageSourceAttachment

    override fun createWebChromeClient(activity: Activity?): WebChromeClient {
        // Koin builds the attachment with this activity as its argument; calling this again
        // replaces it for every later callback, including those of clients created earlier.
        complaintPhotoSelectListener = get { parametersOf(activity) }
        return object : WebChromeClient() {
            /**
             * js触发图片上传时，端侧应用自定义相关上传图片的逻辑，只需要标准化filePathCallback接口即可
             * @param webView js所在的webView
             * @param filePathCallback js代码中预存的返回图片uri的接口
             * @param fileChooserParams webView给予的回调参数，在停止调用onShowFileChooser后，可调用该Param
             * 的parseResult方法，来标准化Callback
             */
            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?,
            ): Boolean {
                // The callback is stored before the dialog opens, so that either a choice or a
                // cancellation can answer the page.
                complaintPhotoSelectListener.setFilePathCallback(filePathCallback)
                Logger.logInfo(TAG, "onShowFileChooser filePathCallback:$filePathCallback")
                activity?.let { showImageSourceDialog(it) }
                // Returning true tells the WebView that the app will deliver the result through
                // filePathCallback; with a null activity no dialog appears and the callback stays
                // pending.
                return true
            }
        }
    }

    override fun onRequestPermissionsResult(
        grantResults: IntArray?,
        permissions: Array<String>?,
        activity: Activity?,
        requestCode: Int,
    ) {
        // If any argument is null, handling stops without forwarding to PermissionAdapter.
        if (grantResults == null || permissions == null || activity == null) {
            Logger.logError(TAG, "onRequestPermissionsResult: null argument")
            return
        }
        // Only code 25000, which ImageSourceAttachment uses for its storage request, resumes the
        // gallery pick, and only when every returned permission is now held; any other result goes
        // to PermissionAdapter's own handler.
        if (ACTIVITY_UI_PERMISSION_REQUEST_COMPLAINT == requestCode &&
            PermissionAdapter.hasAllPermissions(permissions, activity)
        ) {
            complaintPhotoSelectListener.selectFromGallery()
        } else {
            PermissionAdapter.onRequestPermissionsResult(grantResults, permissions, activity, requestCode)
            Logger.logInfo(TAG, "invalid permission request.")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.logInfo(TAG, "complaintActivityResult")
        // Results are forwarded without filtering; the attachment checks the result code first and
        // then its own request codes.
        complaintPhotoSelectListener.handleImageResult(requestCode, resultCode, data)
    }

    private fun showImageSourceDialog(activity: Activity) {
        Logger.logInfo(TAG, "showInputDialog")
        // Only the top padding changes, set from ui_2_dp; the start, end and bottom paddings stay
        // as they were.
        val buttonView = TextView(activity).apply { setPadding(paddingStart,
            resources.getDimension(R.dimen.ui_2_dp).toInt(), paddingEnd, paddingBottom) }
        // The item order fixes the click index: camera is 0 and gallery is 1, matching the source
        // indexes that ImageSourceAttachment.onClick receives.
        val imageSources = arrayOf(
            activity.resources.getString(R.string.feedback_upload_image_source_from_camera),
            activity.resources.getString(R.string.feedback_upload_image_source_from_gallery)
        )
        val builder: AlertDialog.Builder = get { parametersOf(activity) }
        // The cancel button, a dialog cancel and the back key all call cancelSelection, so the
        // page's callback is answered with null.
        builder.setCustomTitle(buttonView)
            .setItems(imageSources, complaintPhotoSelectListener)
            .setNegativeButton(R.string.btn_cancel) { dialog: DialogInterface, _: Int ->
                complaintPhotoSelectListener.cancelSelection()
                dialog.dismiss()
            }
            .setOnCancelListener { complaintPhotoSelectListener.cancelSelection() }
            .setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    complaintPhotoSelectListener.cancelSelection()
                    dialog.dismiss()
                }
                // Every key event is consumed, so keys other than back do nothing while the dialog
                // is shown.
                true
            }
            .create()
            .show()
    }

    companion object {
        private const val TAG = "HiVisionComplaintWebChromeClient"
        /**
         * Must equal the permission request code that ImageSourceAttachment uses.
         */
        private const val ACTIVITY_UI_PERMISSION_REQUEST_COMPLAINT = 25000
    }
}
