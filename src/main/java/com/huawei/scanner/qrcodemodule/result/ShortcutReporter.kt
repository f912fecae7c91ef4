/*
 * Sends a shortcut-creation event for the QR code page. When the caller omits a source, the one
 * stored earlier through setDefaultSource is used.
 */
package com.huawei.scanner.qrcodemodule.result

import android.text.TextUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONObject

class ShortcutReporter {
    private var defaultSource: String? = null

    /**
     * The default argument reads defaultSource at call time, so setDefaultSource must run first
     * for it to apply.
     */
    fun reportShortcutCreated(confirm: String, source: String? = defaultSource) {
        // Only the exact string ShortcutDialogMore maps to 0; null and every other source map to
        // 1.
        val from: String = if (TextUtils.equals("ShortcutDialogMore", source)) {
            "0"
        } else {
            "1"
        }
        val jsonObject = JSONObject()
        jsonObject.put("confirm", confirm)
        jsonObject.put("source", from)
        jsonObject.put("page_content", "qr_code")
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(),
            ScanConfig.ReportEventId.SHORTCUT_CREATE.code,
            jsonObject
        )
    }

    fun setDefaultSource(source: String?) {
        defaultSource = source
    }
}
