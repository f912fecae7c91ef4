/*
 * Puts the ROM version, the version names of three apps, a message type and an emptiness flag into
 * a JSON object, logs it, and then sends it through BasicReporter under event ID 800. The message
 * text itself is never sent; only whether it is empty is recorded.
 */
package com.huawei.hitouch.hiactionability.action.service

import android.content.Context
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.commonutil.OsInfoUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.json.JSONObject

class HiActionReporter : KoinComponent {

    companion object {
        private const val TAG = "HiActionReporter"
        private const val HIACTION_PACKAGE_NAME = "com.huawei.hiaction"
        private const val INTELLIGENT_PACKAGE_NAME = "com.huawei.intelligent"
        private const val REPORT_ID = 800
    }

    /**
     * Koin resolves this lazily the first time report reads it, so a Context must be registered
     * before that call.
     */
    private val context: Context by inject()

    fun report(messageType: Int, message: String) {
        val romVersion = OsInfoUtil.getRomVersion()
        val hiboardVersion = PackageManagerUtil.getAppVersionName(context, INTELLIGENT_PACKAGE_NAME)
        // context.packageName resolves to this app's own package, so its version is stored under
        // hitouchVersion.
        val hitouchVersion = PackageManagerUtil.getAppVersionName(context, context.packageName)
        val hiactionVersion = PackageManagerUtil.getAppVersionName(context, HIACTION_PACKAGE_NAME)
        val isMessageEmpty = TextUtils.isEmpty(message)
        val json = JSONObject().apply {
            put("romVersion", romVersion)
            put("hiboardVersion", hiboardVersion)
            put("hitouchVersion", hitouchVersion)
            put("hiactionVersion", hiactionVersion)
            put("messageType", messageType)
            put("messageEmpty", isMessageEmpty)
        }
        // The logged JSON contains only version strings, the message type and the empty flag, and
        // no message content.
        Logger.logInfo(TAG, "report json:$json")
        BasicReporter.reportEventWithJson(context, REPORT_ID, json)
    }

}
