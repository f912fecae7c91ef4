/*
 * Builds and shows a blocking notice that displays the app version, and every way out of it closes
 * the host activity. The builder comes from Koin with the activity as its parameter. The inflated
 * layout supplies the version text and a clickable text view. The dialog is stored in the base
 * class field before it is returned.
 */
package com.huawei.scanner.dialog

import android.app.Activity
import android.app.AlertDialog
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener as ConfirmDialogNoticeListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference

/**
 * 海外兼容提示弹框
 *
 */
class OverseaIncompatibleDialog(noticeDialogNoticeListener: ConfirmDialogNoticeListener)
    : BaseNoticeDialog(noticeDialogNoticeListener), KoinComponent {

    fun create(activity: Activity): AlertDialog? {
        val builder = get<AlertDialog.Builder>() {
            parametersOf(activity)
        }
        val messageBody = View.inflate(activity, R.layout.oversea_compatible_tip_dialog, null) as LinearLayout
        val appVersionText = messageBody.findViewById<TextView>(R.id.oversea_compatible_version_text)
        appVersionText.text = OsInfoUtil.getAppVersion()
        val textView = messageBody.findViewById<TextView>(R.id.oversea_compatible_button_text)
        // The handlers reach the activity only through this weak reference, so they do nothing
        // once the activity has been collected.
        val weakReference = WeakReference(activity)
        textView.setOnClickListener {
            (weakReference.get())?.finish()
        }

        dialog = builder.setView(messageBody).create()
        dialog?.show()
        // Touches outside the dialog do not dismiss it, which leaves the text view and the back
        // key as the only exits.
        dialog?.setCanceledOnTouchOutside(false)

        dialog?.setOnKeyListener { _, keyCode: Int, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.logInfo("IncompatibleHiVisionDialog", "back pressed when dialog is showing")
                weakReference.get()?.finish()
            }
            // Returning false leaves the key unconsumed, so the default back handling still runs
            // after finish is requested.
            false
        }
        return dialog
    }

}
