/*
 * Decides when to offer a dialog for a document-scan home-screen shortcut, and creates the
 * shortcut if the user confirms. needShowDialog reads three preference values. onDialogShown
 * copies the current save count into the dialog-shown key, and once that key is positive, later
 * needShowDialog calls return false. onShortcutChecked records that a shortcut exists. The
 * appearance of the dialog and each yes/no choice are reported through the injected reporter.
 */
package com.huawei.scanner.docscan.shortcut

import android.app.Dialog
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.commonutil.ShortcutUtil
import com.huawei.scanner.docscan.R
import com.huawei.scanner.docscan.analytics.DocScanReporter
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener
import com.huawei.scanner.hivisioncommon.notice.ShortCutDialog
import com.huawei.scanner.hivisioncommon.shortcuts.ShortcutAddHandler
import org.koin.core.component.inject

class DocScanShortcutHandler : ShortcutAddHandler() {
    private var shortcutIntent: Intent? = null

    private val reporter: DocScanReporter by inject()

    override fun getShortcutName(): String {
        return "DocScanShortcut"
    }

    /**
     * Only a true result is persisted; a false check leaves any earlier stored flag as it was.
     */
    override fun onShortcutChecked(isShortcutAdded: Boolean) {
        if (isShortcutAdded) {
            // 已添加快捷方式的标志
            PreferenceUtil.writeBooleanFlag("CreatedDocScanShortcut", isShortcutAdded)
        }
    }

    override fun createDialog(context: Context): Dialog? {
        // The hint is filled only when the app was entered through the doc_scan deep link;
        // otherwise the dialog gets an empty hint.
        val motionHint = if (BaseAppUtil.getDeepLinkEntryMode() == "doc_scan") {
            context.getString(R.string.doc_scan_shortcut_hint)
        } else {
            ""
        }
        return ShortCutDialog("", object : NoticeDialogListener {
            override fun onConfirmDialogNegativeClick(dialogType: String) {
                Logger.logInfo("ShortcutsDocScanHandler", "cancel")
                reporter.reportClick("no")
            }

            override fun onConfirmDialogPositiveClick(dialogType: String) {
                Logger.logInfo("ShortcutsDocScanHandler", "ok")
                addShortcut()
                reporter.reportClick("yes")
            }
        }).createDialog(
            context,
            context.getString(R.string.document_mode),
            motionHint,
            context.getDrawable(R.drawable.doc_scan_shortcut_dialog_image))
    }

    override fun needShowDialog(): Boolean {
        val isShortcutCreated =
            PreferenceUtil.readBoolean("CreatedDocScanShortcut", false)
        // 拍照保存次数
        val docScanSaveCount = PreferenceUtil.readInt("DocScanSaveCount", 0)
        // 是否展示过弹窗
        val isShortcutDialogHasShow =
            PreferenceUtil.readInt("clickDocScanShortcutNoAddCount", 0) > 0
        Logger.logInfo(
            "ShortcutsDocScanHandler", "currentMode: DocScan isShortcutCreated: " +
                "$isShortcutCreated, douScanSaveCount: $docScanSaveCount, " +
                "isShortcutDialogHasShow $isShortcutDialogHasShow .")
        // Example: shortcut not created, dialog-shown key 0 and save count 3 give true. A save
        // count of 2, or any positive dialog-shown value, gives false.
        return !isShortcutCreated && !isShortcutDialogHasShow && docScanSaveCount >= 3
    }

    override fun onDialogShown() {
        Logger.logInfo("ShortcutsDocScanHandler", "onShowDialog")
        // 刚弹出弹窗时记录
        PreferenceUtil.writeInt("clickDocScanShortcutNoAddCount",
            PreferenceUtil.readInt("DocScanSaveCount", 0))
        // 弹窗弹出埋点
        reporter.reportClick("appear")
    }

    /**
     *  创建扫文档快捷方式
     */
    fun addShortcut() {
        // The intent must be supplied through setShortcutIntent. If none is set, confirming the
        // dialog still reports "yes" but creates no shortcut.
        if (shortcutIntent != null) {
            ShortcutUtil.createShortcut(activity,
                "DocScanShortcut",
                shortcutIntent!!,
                R.drawable.ic_doc_scan_shortcut,
                R.string.document_mode,
                "intent.action.SHORTCUT_ADDED")
        }
    }

    fun setShortcutIntent(intent: Intent?) {
        this.shortcutIntent = intent
    }
}
