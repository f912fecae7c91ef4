/*
 * A content provider whose only working entry point is call(): the caller names a method and a
 * result text and gets back a Bundle with a boolean under IS_SUPPORT saying whether that text may
 * be listed in search. Query, insert, update, delete and getType do nothing and return null or 0.
 */
package com.huawei.scanner

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils

private const val TAG = "SearchSupportedProvider"
private const val RES_CHECK_SUPPORTED_TO_SEARCH = "checkResIsSupportToSearch"
private const val IS_SUPPORTED = "IS_SUPPORT"

class SearchSupportedProvider : ContentProvider() {

    override fun onCreate(): Boolean = false

    override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        return null
    }

    /**
     * Returns false when the dark theme is unavailable, when res equals the app name, or when res
     * equals the feedback title while syncVoiceAssistantState() is true. Any other text returns
     * true. For example, the feedback title with that check false gives true.
     */
    private fun isSupportedToSearch(res: String, extras: Bundle?): Boolean {
        // 深色不支持时返回为false不做处理
        if (!BaseAppUtil.isDarkThemeAvailable()) {
            return false
        }

        // With a null context both comparisons are false, so only the dark theme check can reject
        // res.
        if (context?.getString(R.string.app_name) == res) {
            return false
        } else if (context?.getString(R.string.oversea_settings_feedback_title) == res) {
            //扫一扫的意见反馈，HarmonyOS3之后需要去除
            if (ProductUtils.syncVoiceAssistantState()) {
                Logger.logInfo(
                    TAG,
                    "AboveHarmonyOsThree checkResIsSupportToSearch not supported: $res"
                )
                return false
            }
        }

        // 其他情况条目均不做额外的处理
        return true
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        return 0
    }

    /**
     * Null is returned both for a missing res and for any method name other than
     * RES_CHECK_SUPPORTED_TO_SEARCH, and neither case is logged.
     */
    override fun call(method: String, res: String?, extras: Bundle?): Bundle? {
        if (res == null) {
            return null
        }

        Logger.logInfo(TAG, "settings call begin")
        return when (method) {
            RES_CHECK_SUPPORTED_TO_SEARCH -> Bundle().apply {
                putBoolean(IS_SUPPORTED, isSupportedToSearch(res, extras))
                Logger.logInfo(TAG, "settings call end")
            }
            else -> null
        }
    }
}
