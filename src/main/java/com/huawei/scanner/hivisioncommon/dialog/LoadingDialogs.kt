/*
 * Builds the app's AlertDialogs: progress dialogs that show one message in the loading_dialog
 * layout, a tappable list dialog and a two-button message dialog. Every builder comes from Koin
 * with the given context as its parameter, so the Koin definition decides how the builder is made.
 * The public progress creators only choose the message text and cancel behaviour, then hand off to
 * the two private helpers. None of the creators shows its dialog, so callers must call show() and,
 * for the progress dialogs, dismiss() themselves.
 */
package com.huawei.scanner.hivisioncommon.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.scanner.hivisioncommon.R
import com.huawei.scanner.hivisioncommon.h.TextCardBinding
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.Locale

object LoadingDialogs : KoinComponent {
    /**
     * Uses the same layout as createDialog but is always cancelable; a cancel, such as the back
     * key, runs onCancelCallback so the caller learns the dialog was closed without finishing.
     */
    private fun createCancelableDialog(
        context: Context,
        message: String,
        onCancelCallback: () -> Unit
    ): AlertDialog {
        val builder = get<AlertDialog.Builder> {
            parametersOf(context)
        }
        val alertDialogView =
            LayoutInflater.from(context).inflate(R.layout.loading_dialog, null)
        val textView = alertDialogView.findViewById<TextView>(R.id.loading_dialog_prompts)
        textView.text = message
        builder.setView(alertDialogView)
        builder.setCancelable(true)
        builder.setOnCancelListener {
            onCancelCallback()
        }
        return builder.create()
    }

    /**
     * Non-cancelable by default, so the back key does not close these dialogs; the caller must
     * dismiss them when the work ends.
     */
    private fun createDialog(context: Context, message: String, cancelable: Boolean = false):
            AlertDialog {
        val builder = get<AlertDialog.Builder> {
            parametersOf(context)
        }
        val alertDialogView =
            LayoutInflater.from(context).inflate(R.layout.loading_dialog, null)
        val textView = alertDialogView.findViewById<TextView>(R.id.loading_dialog_prompts)
        textView.text = message
        builder.setView(alertDialogView)
        builder.setCancelable(cancelable)
        return builder.create()
    }

    fun createCancelableProcessingDialog(
        context: Context,
        onCancelCallback: () -> Unit
    ): AlertDialog =
        createCancelableDialog(context, context.getString(R.string.detection_processing), onCancelCallback)

    fun createProcessingDialog(context: Context): AlertDialog =
        createDialog(context, context.getString(R.string.detection_processing))

    /**
     * format fills the placeholder in the exporting_file string with the format argument;
     * Locale.ENGLISH keeps that formatting the same whatever the device locale is.
     */
    fun createExportingDialog(context: Context, format: String): AlertDialog =
        createDialog(context, String.format(
            Locale.ENGLISH,
            context.getString(R.string.exporting_file), format))

    fun createSavingFileDialog(context: Context, format: String): AlertDialog =
        createDialog(context, String.format(
            Locale.ENGLISH,
            context.getString(R.string.saving_file), format))

    fun createPdfSavingDialog(context: Context): AlertDialog =
        createDialog(context, context.getString(R.string.document_saving_pdf))

    fun createSavingDialog(context: Context): AlertDialog =
        createDialog(context, context.getString(R.string.saving_dialog_message))

    /**
     * Each item tap reports (false, index) and dismisses the dialog, while the Cancel button
     * reports (true, -1). An empty list gives a dialog with only the title and the Cancel button.
     */
    fun createListDialog(
        context: Context,
        title: String,
        list: List<String>,
        onClickListener: (cancel: Boolean, index: Int) -> Unit
    ): Dialog {
        val itemsViewLayout = LinearLayout(context)
        itemsViewLayout.orientation = LinearLayout.VERTICAL

        // Declared before the items so their click listeners can capture it; it is assigned after
        // create(), which runs before any click can happen, so dismiss() reaches the real dialog.
        var dialog: Dialog? = null
        list.forEachIndexed { index, item ->
            val itemBinding = TextCardBinding.inflate(
                LayoutInflater.from(context)
            )
            itemBinding.setText(item)
            // Only the last item gets false: with three items, indices 0 and 1 pass true and index
            // 2 passes false.
            itemBinding.setVisible(index != list.size - 1)
            itemsViewLayout.addView(itemBinding.root)
            itemBinding.root.setOnClickListener {
                onClickListener(false, index)
                dialog?.dismiss()
            }
        }

        val builder = get<AlertDialog.Builder> {
            parametersOf(context)
        }
        builder.setTitle(title)
        builder.setView(itemsViewLayout)
        // AlertDialog closes itself after a button click, so this handler only has to report the
        // cancel.
        builder.setNeutralButton(R.string.common_cancel) { _, _ ->
            onClickListener(true, -1)
        }
        dialog = builder.create()
        return dialog
    }

    /**
     * 创建消息Dialog
     */
    fun createMessageDialog(context: Context?, messageId: Int,
                            okListener: DialogInterface.OnClickListener,
                            listener: DialogInterface.OnClickListener? = null,
                            neutralTextId: Int = R.string.common_cancel,
                            positiveTextId: Int): Dialog {
        // context may be null and is passed unchanged to the Koin builder definition.
        val builder = get<AlertDialog.Builder> {
            parametersOf(context)
        }
        builder.setMessage(messageId)
        builder.setPositiveButton(positiveTextId, okListener)
        // The neutral button is always added; with no listener it just closes the dialog, because
        // AlertDialog dismisses after any button click.
        builder.setNeutralButton(neutralTextId) { dialog, which ->
            listener?.onClick(dialog, which)
        }

        return builder.create()
    }
}
