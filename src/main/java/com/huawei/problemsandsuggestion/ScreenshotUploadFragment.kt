/*
 * Shows two bitmaps from the injected BitmapHolder, the primary as the original picture and the
 * secondary as the result, with a checkbox that callers read through isCheckBoxChecked.
 * onCreateView first restores the bitmaps when either is missing, decoding them from file paths in
 * the saved state. onSaveInstanceState writes each non-empty bitmap to a file and stores its path
 * under the matching key, so they can be read back on recreation. After inflating, init sets the
 * description text's alpha from the checkbox, puts the bitmaps in their views and wires the
 * clicks. Tapping a picture opens a full-screen dialog with a larger copy, and tapping that copy
 * closes it.
 */
package com.huawei.problemsandsuggestion

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.huawei.base.BitmapHolder
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 截图上传页面，展示原始图片和结果图片。
 */
internal class ScreenshotUploadFragment : Fragment(), KoinComponent {
    /**
     * Assigned in onCreateView; the views below read it on each access, so none may be
     * touched before then.
     */
    private lateinit var rootView: View
    private val checkBox: CheckBox get() = rootView.findViewById(R.id.feedback_check_box)
    private val originalUploadImage: ImageView get() = rootView.findViewById(R.id.original_upload_picture_image)
    private val tipText: TextView get() = rootView.findViewById(R.id.question_description)
    private val bitmapStore: BitmapHolder by inject()
    private val resultUploadImage: ImageView get() = rootView.findViewById(R.id.result_upload_picture_image)

    /**
     * Reads the view, so it is only valid after onCreateView.
     */
    fun isCheckBoxChecked() = checkBox.isChecked

    private fun refreshBitmap(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "refreshBitmap")

        // If either bitmap is empty, both stored paths are tried. For example, with the primary
        // present, the secondary empty and both paths saved, both are replaced by the decoded
        // files. A null savedInstanceState restores nothing.
        if (BitmapUtil.isEmptyBitmap(bitmapStore.primaryBitmap)
            || BitmapUtil.isEmptyBitmap(bitmapStore.secondaryBitmap)
        ) {
            val originalPicturePath = savedInstanceState?.getString(
                KEY_ORIGINAL_PICTURE,
                ""
            )
            if (!originalPicturePath.isNullOrEmpty()) {
                // BitmapFactory.decodeFile returns null when the file cannot be decoded, so the
                // holder can get a null bitmap here.
                bitmapStore.primaryBitmap = BitmapFactory.decodeFile(originalPicturePath)
            }

            val resultPicturePath = savedInstanceState?.getString(
                KEY_RESULT_PICTURE,
                ""
            )
            if (!resultPicturePath.isNullOrEmpty()) {
                bitmapStore.secondaryBitmap = BitmapFactory.decodeFile(resultPicturePath)
            }
        }
    }

    private fun init() {
        Logger.logInfo(TAG, "init")
        checkBoxIsChecked()
        showPictures()
        onClick()
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        Logger.logInfo(TAG, "onCreateView")
        // Runs before inflation because it only touches the holder, and showPictures in init must
        // see the restored bitmaps.
        refreshBitmap(savedInstanceState)

        // Must be set before init, which reads the views.
        rootView = inflater.inflate(R.layout.feedback_original_picture_upload, container, false)
        init()

        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        Logger.logInfo(TAG, "onSaveInstanceState")

        if (!BitmapUtil.isEmptyBitmap(bitmapStore.primaryBitmap)) {
            Logger.logInfo(TAG, "save originalPicture")
            // saveBitmap returns an Optional. If saving fails, no key is written and that picture
            // is not restored later.
            BitmapUtil.saveBitmap(context, bitmapStore.primaryBitmap, "originalPicture/")
                .ifPresent { originalPicturePath: String ->
                    outState.putString(
                        KEY_ORIGINAL_PICTURE,
                        originalPicturePath
                    )
                }
        }

        if (!BitmapUtil.isEmptyBitmap(bitmapStore.secondaryBitmap)) {
            Logger.logInfo(TAG, "save resultPicture")
            BitmapUtil.saveBitmap(context, bitmapStore.secondaryBitmap, "resultPicture/")
                .ifPresent { resultPicturePath: String ->
                    outState.putString(
                        KEY_RESULT_PICTURE,
                        resultPicturePath
                    )
                }
        }

        // Called after the keys are added, and only once both saves have had their chance.
        super.onSaveInstanceState(outState)
    }

    /**
     * The tip text is fully emphasised while checked and dimmed to the tertiary alpha while
     * unchecked. It runs once in init and again on every checkbox click.
     */
    private fun checkBoxIsChecked() {
        if (checkBox.isChecked) {
            tipText.alpha = resources.getFloat(com.huawei.uikit.hwresources.R.dimen.emui_primary_content_alpha)
        } else {
            tipText.alpha = resources.getFloat(com.huawei.uikit.hwresources.R.dimen.emui_tertiary_content_alpha)
        }
    }

    private fun showPictures() {
        Logger.logInfo(TAG, "initViewImage")
        originalUploadImage.setImageBitmap(bitmapStore.primaryBitmap)
        resultUploadImage.setImageBitmap(bitmapStore.secondaryBitmap)
    }

    private fun onClick() {
        originalUploadImage.setOnClickListener {
            // 原始图片预览
            getDialog(bitmapStore.primaryBitmap, originalUploadImage.contentDescription).show()
        }
        resultUploadImage.setOnClickListener {
            // 处理结果图片预览
            getDialog(bitmapStore.secondaryBitmap, resultUploadImage.contentDescription).show()
        }
        // A click listener, so only user taps update the alpha. A programmatic setChecked does
        // not.
        checkBox.setOnClickListener {
            checkBoxIsChecked()
        }
    }

    private fun getDialog(imageBitmap: Bitmap?, imageContentDescription: CharSequence): Dialog {
        // The Dialog comes from Koin with the activity and a full-screen, no-title theme as
        // parameters.
        val dialog = get<Dialog> {
            parametersOf(activity as Context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        }

        val largeImageView = getImageView(dialog, imageBitmap, imageContentDescription)
        dialog.setContentView(largeImageView)

        return dialog
    }

    private fun getImageView(dialog: Dialog, imageBitmap: Bitmap?, imageContentDescription: CharSequence): ImageView {
        // The large view fills the dialog.
        return ImageView(activity as Context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            // Carries over the thumbnail's content description to the enlarged image.
            contentDescription = imageContentDescription
            setImageBitmap(imageBitmap)
            // Tapping the enlarged image is the way back, closing its own dialog.
            setOnClickListener {
                dialog.dismiss()
            }
        }
    }

    companion object {
        private const val TAG = "FeedbackScreenshotUploadFragment"

        private const val KEY_ORIGINAL_PICTURE = "originalPicture"
        /**
         * These keys are the same for saving in onSaveInstanceState and reading in refreshBitmap.
         */
        private const val KEY_RESULT_PICTURE = "resultPicture"
    }
}
