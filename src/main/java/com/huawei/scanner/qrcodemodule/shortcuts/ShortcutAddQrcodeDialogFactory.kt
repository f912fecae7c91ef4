/*
 * Builds the confirmation dialog that offers to pin a QR-scan shortcut and reports each step
 * through ShortcutReporter. createDialog reports that the dialog appeared and wraps the caller's
 * listener. A cancel is reported. A confirm tries ShortcutUtil.createShortcut with the stored
 * intent and reports ok or fail. In both cases the click is then forwarded to the caller's
 * listener.
 */
package com.huawei.scanner.qrcodemodule.shortcuts

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.lifecycle.LifecycleObserver
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.ShortcutUtil
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener
import com.huawei.scanner.hivisioncommon.notice.ShortCutDialog
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.result.ShortcutReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 脚手架
 * @param context Context
 * @param actionIntent Intent
 */
public class ShortcutAddQrcodeDialogFactory(
    private val context: Context,
    private val actionIntent: Intent
) : LifecycleObserver, KoinComponent {
    private val TAG = "ShortcutAddQrcodeDialogCreator"

    /**
     * A drawable resource id, passed to createShortcut directly after the action intent.
     */
    private val appNameResId: Int = R.drawable.shortcut_icon

    private val titleResId: Int = R.string.shortcut_title

    private val analytics by inject<ShortcutReporter>()

    /**
     * create dialog
     * @param dialogType String
     * @param listener NoticeDialogListener
     * @return AlertDialog
     */
    public fun createDialog(dialogType: String, listener: NoticeDialogListener?): AlertDialog? {
        // The appear event is sent as soon as building starts, even if createDialog below returns
        // null.
        analytics.reportShortcutCreated("appear", dialogType)
        return ShortCutDialog(
            dialogType,
            object : NoticeDialogListener {
                override fun onConfirmDialogNegativeClick(dialogType: String) {
                    Logger.logInfo(TAG, "cancel")
                    analytics.reportShortcutCreated("cancel", dialogType)
                    listener?.onConfirmDialogNegativeClick(dialogType)
                }

                override fun onConfirmDialogPositiveClick(dialogType: String) {
                    // The shortcut id and broadcast action must match what ShortcutQrcodeHandler
                    // checks for, or its receiver will not recognise the result.
                    if (
                        ShortcutUtil.createShortcut(
                            context,
                            "QrCodeScanShortcut",
                            actionIntent,
                            appNameResId,
                            titleResId,
                            "intent.action.SHORTCUT_ADDED"
                        )
                    ) {
                        analytics.reportShortcutCreated("ok", dialogType)
                    } else {
                        analytics.reportShortcutCreated("fail", dialogType)
                    }
                    // The caller is told of the confirm whether or not creation succeeded; a null
                    // listener just skips forwarding.
                    listener?.onConfirmDialogPositiveClick(dialogType)
                }
            }
        ).createDialog(
            context,
            context.getString(R.string.shortcut_title),
            context.getString(R.string.shortcut_dialog_message),
            context.getDrawable(R.drawable.shortcut_dialog_image)
        )
    }
}
