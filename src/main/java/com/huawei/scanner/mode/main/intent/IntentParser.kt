/*
 * Picks the launch mode from an Intent in priority order: explicit action, then the
 * "defaultOption" int extra, then the deep-link data. The first two sources are consumed after a
 * match (action set to "", extra set to -1), so parsing the same Intent again falls through to the
 * next source. The deep-link path also runs DeepLinkHandler and records the entry mode in
 * BaseAppUtil. The result is "" when nothing matches.
 */
package com.huawei.scanner.mode.main.intent

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 判断Intent是Action还是DefaultMode还是Deeplink来定位功能
 *
 */
class IntentParser : KoinComponent {

    private val deepLinkHandler : DeepLinkHandler by inject()

    private val deepLinkParser : DeepLinkParser by inject()

    /**
     * IDENTIFY maps to "normal" and TRANSLATOR to "ar_translator". Any other action yields "",
     * which makes parseMode try the next source.
     */
    private fun actionToMode(action: String?): String {
        Logger.logDebug("IntentParser", "start with action: $action")
        var actionMode = ""
        if (Logger.checkNull("IntentParser", action)) {
            return actionMode
        }
        when (action) {
            "com.huawei.scanner.action.QRCODE" -> {
                actionMode = "qr_code"
            }

            "com.huawei.scanner.action.TEXT" -> {
                actionMode = "text"
            }

            "com.huawei.scanner.action.SHOPPING" -> {
                actionMode = "shopping"
            }

            "com.huawei.scanner.action.TRANSLATOR" -> {
                actionMode = "ar_translator"
            }

            "com.huawei.scanner.action.IDENTIFY" -> {
                actionMode = "normal"
            }

            "com.huawei.scanner.action.CALORIE" -> {
                actionMode = "calorie"
            }

            "com.huawei.scanner.action.DOC_SCAN" -> {
                actionMode = "doc_scan"
            }

            else -> {
            }
        }
        return actionMode
    }

    @Suppress("ReturnCount")
    private fun defaultOptionToMode(option: Int): String {
        Logger.logDebug("IntentParser", "start with mode: $option")
        return when (option) {
            0 -> "normal"
            1 -> "qr_code"
            2 -> "shopping"
            3 -> "ar_translator"
            4 -> "calorie"
            else -> ""
        }
    }

    fun parseMode(intent: Intent): String {
        if (Logger.checkNull("IntentParser", intent)) {
            return ""
        }

        // Analysis data from action
        val actionMode = actionToMode(intent.action)
        if (!TextUtils.isEmpty(actionMode)) {
            // The action is set to an empty string, which actionToMode maps to "" on a later
            // parse.
            intent.action = ""

            return actionMode
        }
        // Analysis data from default option
        val option: Int = IntentExtraUtils.getIntExtra(intent, "defaultOption", -1)
        val optionMode = defaultOptionToMode(option)
        if (!TextUtils.isEmpty(optionMode)) {
            // The extra is reset to -1 rather than removed, with the same effect on the next
            // parse.
            intent.putExtra("defaultOption", -1)

            return optionMode
        }
        // Analysis data from outUri
        val dataString: String? = intent.dataString
        val deepLinkMode: String = deepLinkParser.parseModeFromDeepLink(dataString)
        // The entry mode is cleared on every deep-link attempt, so it ends up non-empty only when
        // this link is valid.
        BaseAppUtil.setDeepLinkEntryMode("")
        if ("" != deepLinkMode) {
            // dataString is non-empty here, because the parser returns "" for null or empty data.
            val deepLinkUri = Uri.parse(dataString)
            val packageName: String? = IntentExtraUtils.getStringExtra(intent, "packageName")

            deepLinkHandler.onDeepLink(packageName, deepLinkUri)
            // Only "shopping" switches immersive mode on; other modes leave it untouched.
            if (TextUtils.equals(deepLinkMode, "shopping")) {
                BaseAppUtil.setImmersiveMode(true)
            }
            BaseAppUtil.setDeepLinkEntryMode(deepLinkMode)
        }

        return deepLinkMode
    }
}
