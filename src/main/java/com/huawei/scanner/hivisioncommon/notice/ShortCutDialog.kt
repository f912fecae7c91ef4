/*
 * Shows a non-cancelable confirm/cancel dialog built from the dialog_shortcut layout and reports
 * the user's choice to a NoticeDialogListener, passing back the report type given at construction.
 * createDialog must be called first: it builds the view, stores the dialog in the dialog field and
 * returns it. The button handlers and the back-key handler dismiss through that field. Confirm
 * calls onConfirmDialogPositiveClick; the cancel button and the back key call
 * onConfirmDialogNegativeClick.
 */
package com.huawei.scanner.hivisioncommon.notice

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class ShortCutDialog(reportDialogType: String, noticeDialogListener: NoticeDialogListener) :
    KoinComponent {
    private var reportType = reportDialogType
    private val listener: NoticeDialogListener = noticeDialogListener
    /**
     * Set by createDialog, and the handlers dismiss through it; a second createDialog call
     * replaces it with the newer dialog.
     */
    private var dialog: AlertDialog? = null

    private fun cancelDialog() {
        Logger.i("ShortCutDialog", "cancel")
        listener.onConfirmDialogNegativeClick(reportType)
        dialog?.dismiss()
    }

    private fun confirmDialog() {
        Logger.i("ShortCutDialog", "confirm")
        listener.onConfirmDialogPositiveClick(reportType)
        dialog?.dismiss()
    }

    private fun createDialogView(
        context: Context?,
        title: String,
        subTitle: String?,
        drawable: Drawable?
    ): View {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.dialog_shortcut, null)
        // Without a context no title string is loaded and the title view keeps its layout text;
        // otherwise title fills the placeholder of dialog_title.
        val sharedTitle = context?.getString(R.string.dialog_title)
        sharedTitle?.let {
            val titleView = layoutView.findViewById<TextView>(R.id.shard_device)
            titleView.text = String.format(it, title)
        }
        // TextUtils.isEmpty is true for both null and "", so either one hides the subtitle view
        // rather than showing an empty line.
        if (TextUtils.isEmpty(subTitle)) {
            layoutView.findViewById<TextView>(R.id.shard_confirm_text).visibility = View.GONE
        } else {
            layoutView.findViewById<TextView>(R.id.shard_confirm_text).text =
                subTitle
        }
        // A null drawable leaves the icon that the layout already has.
        drawable?.let {
            layoutView.findViewById<ImageView>(R.id.shard_device_icon)
                .setImageDrawable(drawable)
        }
        layoutView.findViewById<Button>(R.id.shard_device_confirm_button).setOnClickListener {
            confirmDialog()
        }
        layoutView.findViewById<Button>(R.id.shard_device_cancel_button).setOnClickListener {
            cancelDialog()
        }
        return layoutView
    }

    fun createDialog(
        context: Context?,
        title: String,
        subTitle: String,
        drawable: Drawable?
    ): AlertDialog? {
        Logger.i("ShortCutDialog", "create")
        dialog = get<AlertDialog.Builder> {
            parametersOf(context)
        }
            .setView(createDialogView(context, title, subTitle, drawable))
            .setCancelable(false)
            .create()
        // With setCancelable(false) and no cancel on outside touch, the dialog closes only through
        // the two buttons or the back-key handler below.
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.i("ShortCutDialog", "back pressed when dialog is showing")
                listener.onConfirmDialogNegativeClick(reportType)
                dialog?.dismiss()
            }
            // Returning false leaves the key event unconsumed; because the dialog is not
            // cancelable, the back key does not close it on its own, so the handler above
            // dismisses it.
            return@setOnKeyListener false
        }
        return dialog
    }
}
