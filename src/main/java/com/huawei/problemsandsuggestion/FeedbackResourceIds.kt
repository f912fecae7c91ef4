/*
 * Three objects group the layout, view and string ids of the picture upload area. Each object's
 * values are read from R when that object is first used.
 */
package com.huawei.problemsandsuggestion

/**
 * Resource ids of the feedback picture upload area.
 */
object LayoutIds {
    val feedbackCameraUpload = R.layout.feedback_camera_upload
}

object ViewIds {
    val uploadImageLayout = R.id.upload_image_layout
    val imageHolder = R.id.image_holder
    val deleteImage = R.id.delete_image
}

/**
 * Four description strings for adding, viewing, previewing and deleting a picture, plus the retry
 * and dismiss toasts.
 */
object StringResIds {
    val addImageDescription = R.string.feedback_image_add_description
    val viewImageDescription = R.string.feedback_image_view_description
    val previewImageDescription = R.string.feedback_image_preview_description
    val deleteImageDescription = R.string.feedback_image_delete_description
    val requestRetryToast = R.string.feedback_image_retry_toast
    val dismissToast = R.string.feedback_image_dismiss_toast
}
