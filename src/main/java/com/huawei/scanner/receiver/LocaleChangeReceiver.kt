/*
 * On a locale-change broadcast, refreshes the QR-code scan and document scan shortcuts. Each
 * helper checks whether its shortcut is pinned and returns early if not, so despite the helper
 * names nothing is created here. A pinned shortcut is only updated in place with a new
 * ScannerActivity intent carrying that shortcut's action and entrance extra.
 */
package com.huawei.scanner.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.ShortcutUtil
import com.huawei.scanner.view.ScannerActivity

class LocaleChangeReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "LocaleChangeReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or any other action is ignored; with a null intent, intent?.action is
        // null and does not equal the locale action.
        if (context != null && TextUtils.equals(intent?.action, Intent.ACTION_LOCALE_CHANGED)) {
            Logger.logInfo(TAG, "onReceive")
            createQrCodeShortcut(context)
            createDocScanShortcut(context)
        }
    }

    /**
     * 更新已固定的二维码扫描快捷方式。
     */
    private fun createQrCodeShortcut(context: Context) {
        val shortcutUtil = ShortcutUtil
        // An unpinned shortcut is left alone; only the log line is written.
        if (!shortcutUtil.isShortcutPinned(context, "QrCodeScanShortcut")) {
            Logger.logInfo(TAG, "shortcut not created.")
            return
        }
        val intent = Intent(context, ScannerActivity::class.java)
        intent.action = "com.huawei.scanner.action.QRCODE"
        // The entrance extra marks the launch source as "shortcut"; the document shortcut uses
        // "shortcut_scan" instead.
        intent.putExtra("entrance_extra_key", "shortcut")
        shortcutUtil.updateShortcut(context, "QrCodeScanShortcut", intent)
    }

    /**
     * 更新已固定的扫文档快捷方式。
     */
    private fun createDocScanShortcut(context: Context) {
        val shortcutUtil = ShortcutUtil
        if (!shortcutUtil.isShortcutPinned(context, "DocScanShortcut")) {
            Logger.logInfo(TAG, "doc scan shortcut not created.")
            return
        }
        val intent = Intent(context, ScannerActivity::class.java)
        intent.action = "com.huawei.scanner.action.DOC_SCAN"
        intent.putExtra("entrance_extra_key", "shortcut_scan")
        // The same shortcut id that was checked for pinning is the one updated.
        shortcutUtil.updateShortcut(context, "DocScanShortcut", intent)
    }
}
