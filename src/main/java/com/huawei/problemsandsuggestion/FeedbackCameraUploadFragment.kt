/*
 * Runs a single image slot for the feedback form. Tapping the empty slot opens a take-photo or
 * pick-image dialog, and the result comes back through onActivityResult, which passes the URI to
 * the injected presenter. The presenter decodes and caches the bitmap, then calls back into
 * onImageSelected or onCameraCancelled to redraw the slot. A filled slot opens a full-screen
 * preview when tapped, and its delete button clears the cache through the presenter. Across
 * recreation only capturedUri is saved; the view is rebuilt from whatever bitmap the presenter
 * still holds.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.DimenIds
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.common.CommonStringIds
import com.huawei.scanner.resource.DrawableIds
import com.huawei.scanner.resource.LanguageResIds
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 界面逻辑实现
 *interact with user about upload image, preview image, any other user's interaction
 */
class FeedbackCameraUploadFragment : Fragment(), KoinComponent, ComplaintCallback {
    companion object {
        /**
         * get image from camera or album, request result code
         */
        private const val REQUEST_TAKE_PHOTO = 5111
        private const val REQUEST_SELECT_IMAGE = 5112
        /**
         * Only a permission result carrying this code with every requested permission granted
         * opens the gallery; every other result goes to PermissionAdapter.
         */
        private const val PERMISSION_REQUEST_CODE_ALBUM = 25000
        /**
         * Bundle key under which onSaveInstanceState writes capturedUri as a string and
         * restoreState reads it back.
         */
        private const val UPLOADED_IMAGE_URI_PATH = "saved_uri_path"
        private const val TAG = "FeedbackCameraUploadFragment"
    }


    /**
     * Starts as Uri.EMPTY rather than null. It is the fallback URI when an OK activity result
     * carries no data URI, and it is the only value saved across recreation.
     */
    var capturedUri: Uri? = Uri.EMPTY

    private lateinit var rootView: View

    /**
     * These getters call findViewById on every access, so touching them before onCreateView
     * assigns the lateinit rootView throws.
     */
    private val rootLayout: RelativeLayout
        get() = rootView.findViewById<RelativeLayout>(ViewIds.uploadImageLayout)

    private val imageHolder: ImageView
        get() = rootView.findViewById<ImageView>(ViewIds.imageHolder)

    private val deleteImageBtn: ImageView
        get() = rootView.findViewById<ImageView>(ViewIds.deleteImage)

    /**
     * Created once on first use; only the top padding is replaced by the dialog-title dimension,
     * and the other paddings are kept.
     */
    private val dialogTitle: TextView by lazy {
        TextView(context).apply {
            val resId = DimenIds.dialogTitlePaddingTop
            val prefix = resources.getDimension(resId).toInt()
            setPadding(paddingStart, prefix, paddingEnd, paddingBottom)
        }
    }

    private val hwToast: ContextToast by inject {
        parametersOf(context)
    }

    /**
     * Koin resolves this lazily with the fragment itself as the parameter, so the presenter can
     * call back onImageSelected, onCameraCancelled and the toast methods.
     */
    private val presenter: PictureCallback by inject {
        parametersOf(this@FeedbackCameraUploadFragment)
    }

    /**
     * Order matters: item 0 is take photo and item 1 is select image, and the clicked index passed
     * to dialogListener follows this order.
     */
    private val selectItems: Array<String> by lazy {
        arrayOf(
            resources.getString(CommonStringIds.takePhoto),
            resources.getString(CommonStringIds.selectImage)
        )
    }

    /**
     * Receives the item clicks from the pick dialog, and openGallery once the album permission is
     * granted.
     */
    private val dialogListener: ImageSourceSelectListener? by inject<ImageSourceSelectListener> {
        parametersOf(this@FeedbackCameraUploadFragment)
    }

    /**
     * Built on the first show and reused afterwards, so dialogTitle and selectItems are attached
     * to one dialog only.
     */
    private val pickPhotoDialog: AlertDialog by lazy {
        createPickPhotoDialog()
    }

    /**
     * 初始化照片选择弹窗
     *
     * @return AlertDialog
     */
    private fun createPickPhotoDialog(): AlertDialog {
        // The builder is obtained from Koin with requireContext, so this must run while the
        // fragment is attached.
        val builder: AlertDialog =
            get<AlertDialog.Builder> { parametersOf(requireContext()) }
                .setCustomTitle(dialogTitle)
                .setItems(selectItems, dialogListener)
                .setNegativeButton(LanguageResIds.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.create()
        return builder
    }

    /**
     * Moves getCameraCacheFile, and with it the deletion of the fixed cache file, onto the IO
     * dispatcher.
     */
    private suspend fun deleteUriFileCache(): File {
        return withContext(Dispatchers.IO) {
            getCameraCacheFile()
        }
    }

    /**
     * get image temp file
     *
     * @return image temp file
     */
    fun getCameraCacheFile(): File {
        val path = File(context?.externalCacheDir, "feedback_camera_upload.jpg")
        if (path.exists()) {
            Logger.logInfo(TAG, "delete cache image.")
            path.delete()
        }
        return path
    }

    /**
     * 构建按钮形式的无障碍代理
     *
     * @return AccessibilityDelegate
     */
    private fun createClickButton(hint: String?): View.AccessibilityDelegate {
        return object : View.AccessibilityDelegate() {
            override fun onInitializeAccessibilityNodeInfo(host: View?, info: AccessibilityNodeInfo?) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info?.run {
                    isClickable = true
                    className = Button::class.java.name
                    addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK)
                    contentDescription = hint
                }
            }
        }
    }

    /**
     * 初始化图片预览弹窗
     *
     * @return Dialog
     */
    private fun createPreviewDialog(bitmap: Bitmap): Dialog {
        val dialog: Dialog = get<Dialog> {
            parametersOf(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        }
        dialog.setContentView(createPreviewImage(dialog, bitmap))
        return dialog
    }

    /**
     * 初始化图片预览画面
     *
     * @return ImageView
     */
    private fun createPreviewImage(dialog: Dialog, bitmap: Bitmap): ImageView {
        return ImageView(requireContext()).apply {
            contentDescription = resources.getString(StringResIds.previewImageDescription)
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
            )
            setImageBitmap(bitmap)
            setOnClickListener { dialog.dismiss() }
        }
    }

    //region implement event response

    private fun showSourceDialog(view: View) {
        pickPhotoDialog.show()
    }

    /**
     * 删除按钮的点击监听
     */
    private fun onDeleteClick(view: View) {
        presenter.onPictureCleared()
    }

    /**
     * Bound only after a restore. It behaves like onDeleteClick, and the reset that follows
     * rebinds the button to onDeleteClick.
     */
    private fun onRestoreDeleteClick(view: View) {
        // 更新view和model数据
        presenter.onPictureCleared()
    }

    private fun onImageClick(view: View) {
        showImagePreview()
    }

    //endregion

    private fun restoreState(savedInstanceState: Bundle) {
        Logger.logInfo(TAG, "onCreateView: restore fragment")
        capturedUri = Uri.parse(savedInstanceState.getString(UPLOADED_IMAGE_URI_PATH, ""))
        presenter.onPictureRemoved()
        deleteImageBtn.setOnClickListener { onRestoreDeleteClick(it) }
    }

    /**
     * Does nothing when the presenter has no cached bitmap.
     */
    fun showImagePreview() {
        val bitmap = presenter.getBitmap() ?: return
        // 显示图片预览dialog
        createPreviewDialog(bitmap).show()
    }

    //region implement override callback

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Logger.logInfo(TAG, "onActivityResult: ")
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_TAKE_PHOTO || requestCode == REQUEST_SELECT_IMAGE) {
                // 更新model数据
                val uri = data?.data ?: capturedUri
                uri?.let { presenter.onPictureSelected(it) }
                // 删除缓存文件
                lifecycleScope.launch { deleteUriFileCache() }
            } else {
                Logger.logError(TAG, "invalid requestCode:$requestCode")
            }
        }
    }

    /**
     * A fresh start shows the empty placeholder, while recreation restores the URI and redraws
     * from the presenter's cached bitmap.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(LayoutIds.feedbackCameraUpload, container, false)
        if (savedInstanceState == null) {
            onCameraCancelled()
        } else {
            restoreState(savedInstanceState)
        }
        return rootView
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // An album result with any permission denied takes the else branch, which hands it to
        // PermissionAdapter and logs it as an error, as it does for results with other codes.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.logInfo(TAG, "onRequestPermissionsResult: ")
        if (PERMISSION_REQUEST_CODE_ALBUM == requestCode &&
            PermissionAdapter.hasAllPermissions(permissions, context)
        ) {
            dialogListener?.openGallery()
        } else {
            PermissionAdapter.onRequestPermissionsResult(
                grantResults, permissions, requireActivity(), requestCode
            )
            Logger.logError(TAG, "invalid permission request.")
        }
    }

    /**
     * Only the URI string is stored, not the bitmap; the picture itself survives only in the
     * presenter's bitmap holder.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Logger.logInfo(TAG, "onSaveInstanceState")
        super.onSaveInstanceState(outState)
        capturedUri?.let { outState.putString(UPLOADED_IMAGE_URI_PATH, it.toString()) }
    }

    /**
     * Puts the slot into its empty state: a placeholder with equal margins on all sides, a tap
     * that opens the source dialog, and a hidden delete button. SRC_IN recolours the drawable with
     * the secondary colour while keeping its alpha shape.
     */
    override fun onCameraCancelled() {
        Logger.logInfo(TAG, "initImageHolder")
        val draw: Drawable? = ContextCompat.getDrawable(requireContext(), DrawableIds.imagePlaceholder)
        draw?.let {
            val color = com.huawei.uikit.hwresources.R.color.emui_color_secondary
            val primaryColor: Int = ContextCompat.getColor(requireContext(), color)
            draw.colorFilter = PorterDuffColorFilter(primaryColor, PorterDuff.Mode.SRC_IN)
        }
        imageHolder.setImageDrawable(draw)
        val margin = resources.getDimension(DimenIds.imageHolderMargin).toInt()
        // Copies rootLayout's layout params as a base, then applies them to imageHolder with new
        // margins.
        val params = RelativeLayout.LayoutParams(rootLayout.layoutParams)
        params.topMargin = margin
        params.bottomMargin = margin
        params.leftMargin = margin
        params.rightMargin = margin
        imageHolder.layoutParams = params
        rootLayout.setOnClickListener { showSourceDialog(it) }
        rootLayout.accessibilityDelegate = createClickButton(ResourceUtil.getText2(StringResIds.addImageDescription))
        deleteImageBtn.visibility = View.GONE
        deleteImageBtn.setOnClickListener { onDeleteClick(it) }
    }

    /**
     * Puts the slot into its filled state: no vertical margin and the same horizontal margin as
     * the empty state, a tap that opens the preview, and a visible delete button with its own
     * description.
     */
    override fun onImageSelected(bitmap: Bitmap) {
        Logger.logInfo(TAG, "updateImageHolder")
        rootLayout.setOnClickListener { onImageClick(it) }
        rootLayout.accessibilityDelegate = createClickButton(ResourceUtil.getText2(StringResIds.viewImageDescription))
        val margin = resources.getDimension(DimenIds.imageHolderMargin).toInt()
        val params = RelativeLayout.LayoutParams(rootLayout.layoutParams)
        params.topMargin = 0
        params.bottomMargin = 0
        params.leftMargin = margin
        params.rightMargin = margin
        imageHolder.layoutParams = params
        imageHolder.setImageBitmap(bitmap)
        deleteImageBtn.visibility = View.VISIBLE
        deleteImageBtn.contentDescription = ResourceUtil.getText2(StringResIds.deleteImageDescription)
    }

    /**
     * Called by the presenter when the picture's size status is 2 or 3.
     */
    override fun onRequestRetry() {
        hwToast.showRes(StringResIds.requestRetryToast, Toast.LENGTH_SHORT)
    }

    /**
     * Called by the presenter when the picture's size status is 1.
     */
    override fun onDismiss() {
        hwToast.showRes(StringResIds.dismissToast, Toast.LENGTH_SHORT)
    }

    //endregion

}
