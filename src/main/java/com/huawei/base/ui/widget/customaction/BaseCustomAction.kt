/*
 * Base for action items. It inflates the shared item layout and looks up its text and image views,
 * both lazily. Because init touches the text view, inflation happens during construction.
 */
package com.huawei.base.ui.widget.customaction

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.huawei.base.CommonIds
import com.huawei.base.ViewIds

abstract class BaseCustomAction(val activity: Activity) : CustomAction {
    /**
     * Inflated with no parent, so it has no layout params until a container adds it.
     */
    val actionLayout by lazy { LayoutInflater.from(activity).inflate(CommonIds.actionItemLayout, null) }
    val actionText by lazy { actionLayout.findViewById<TextView>(ViewIds.actionText) }
    val actionImage by lazy { actionLayout.findViewById<ImageView>(ViewIds.actionImage) }
    var actionClickListener: (() -> Unit)? = null

    init {
        // Runs before any subclass property initializers, so subclass state is not yet available
        // when the layout is inflated here.
        actionText.textSize = TEXT_SIZE_CAPTION
    }

    companion object {
        /**
         * Passed to TextView.setTextSize(Float), which treats the value as scaled pixels (sp).
         */
        const val TEXT_SIZE_CAPTION: Float = 10F
        const val DEFAULT_ALPHA: Float = 0.4F
        const val ALPHA_WHIT_NO_OPACITY: Float = 1F
        private const val TAG = "ImageTranslateCopyCustomAction"
    }
}
