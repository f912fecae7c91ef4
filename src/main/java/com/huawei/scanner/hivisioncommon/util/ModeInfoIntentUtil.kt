/*
 * Reads launch options from the query string of an Intent's data URI. A boolean option counts only
 * when its value is exactly "true" or "false". When mode_from is "browser", every boolean default
 * is inverted. getQueryParameter throws UnsupportedOperationException for opaque URIs; it is
 * caught and the value is treated as absent.
 */
package com.huawei.scanner.hivisioncommon.util

import android.content.Intent
import com.huawei.base.log.Logger

/**
 * 获取模式信息
 */
object ModeInfoIntentUtil {

    /**
     * 默认：true
     */
    fun isShowTopTips(dataIntent: Intent?) = getBooleanParam(dataIntent, QUERY_IS_SHOW_TOP_TIPS, true)

    /**
     * 默认：true
     */
    fun isShowMoreBtn(dataIntent: Intent?) = getBooleanParam(dataIntent, QUERY_IS_SHOW_MORE_BTN, true)

    /**
     * 默认：true
     */
    fun isShowShortcutDialog(dataIntent: Intent?) =
        getBooleanParam(dataIntent, QUERY_IS_SHOW_SHORTCUT_DIALOG, true)

    /**
     * 默认：false
     */
    fun isForceJumpBrowser(dataIntent: Intent?) =
        getBooleanParam(dataIntent, QUERY_IS_FORCE_JUMP_BROWSER, false)

    /**
     * 默认：true
     */
    fun isShowSuggestionBtn(dataIntent: Intent?) =
        getBooleanParam(dataIntent, QUERY_IS_SHOW_SUGGESTION_BTN, true)

    /**
     * 跳过支付宝扫描逻辑，调起支付宝扫描
     *
     * @param dataIntent 模式拉起intent
     */
    fun isSkipAlipayProcess(dataIntent: Intent?) =
        getBooleanParam(dataIntent, QUERY_IS_SKIP_ALIPAY_PROCESS, false)

    /**
     * 跳过商品码扫描处理逻辑，识别到商品码时，调起商品码链接
     *
     * @param dataIntent 模式拉起intent
     */
    fun isSkipProductCode(dataIntent: Intent?) =
        getBooleanParam(dataIntent, QUERY_IS_SKIP_PRODUCT_CODE, false)

    /**
     * 跳过isbn处理逻辑，识别到isbn时，直接拉起商品码
     *
     * @param dataIntent 模式拉起intent
     */
    fun isSkipIsbnCode(dataIntent: Intent?) =
        getBooleanParam(dataIntent, QUERY_IS_SKIP_ISBN_CODE, false)

    /**
     * 获取模式拉起来源，用于区分不同来源的模式拉起与实现不同的逻辑
     */
    fun getLaunchSource(dataIntent: Intent?): String? {
        // A null intent or null data yields null, just as an absent parameter does.
        return try {
            dataIntent?.data?.getQueryParameter(QUERY_MODE_FROM)
        } catch (e: UnsupportedOperationException) {
            Logger.logWarn("ModeInfoIntentUtil", "getLaunchSource ${e.message}")
            null
        }
    }

    /**
     * 获取需要隐藏的模式信息
     *
     * @return 需要隐藏的模式信息
     */
    fun getModeInfoToHide(intent: Intent): String? {
        // Unlike getLaunchSource, the intent itself must be non-null.
        return try {
            intent.data?.getQueryParameter(QUERY_HIDE_MODE_INFO)
        } catch (e: UnsupportedOperationException) {
            Logger.logWarn("ModeInfoIntentUtil", "getModeIntoToHide ${e.message}")
            null
        }
    }

    /**
     * 拉起支付码拦截
     * @param dataIntent 模式拉起intent
     */
    fun isSkipPayMethodInterception(dataIntent: Intent?): Boolean {
        return getBooleanParam(dataIntent, QUERY_IS_SKIP_PAYMETHOD_INTERCEPTION, false)
    }

    private fun getBooleanParam(dataIntent: Intent?, queryName: String, defaultParam: Boolean): Boolean {
        val result = getBooleanQueryParameterOrNull(dataIntent, queryName)
        // A value present in the URI always wins. Otherwise, with mode_from=browser, isShowTopTips
        // with no parameter gives false and isForceJumpBrowser gives true.
        return if (getLaunchSource(dataIntent) == BROWSER_SOURCE) {
            result ?: !defaultParam
        } else {
            result ?: defaultParam
        }
    }

    private fun getBooleanQueryParameterOrNull(
        intent: Intent?,
        queryName: String
    ): Boolean? {
        // toBooleanStrictOrNull is case-sensitive, so "True" or "1" become null and fall back to
        // the default.
        return try {
            (intent?.data?.getQueryParameter(queryName))?.toBooleanStrictOrNull()
        } catch (e: UnsupportedOperationException) {
            Logger.logWarn("ModeInfoIntentUtil", "getBooleanQueryParameterOrNull ${e.message}")
            null
        }
    }

    private const val QUERY_IS_SHOW_TOP_TIPS = "isShowTopTips"

    private const val QUERY_IS_SHOW_MORE_BTN = "isShowMoreBtn"

    private const val QUERY_IS_SHOW_SHORTCUT_DIALOG = "isShowShortcutDialog"

    private const val QUERY_IS_FORCE_JUMP_BROWSER = "isForceJumpBrowser"

    private const val QUERY_IS_SHOW_SUGGESTION_BTN = "isShowSuggestionBtn"

    private const val QUERY_IS_SKIP_ALIPAY_PROCESS = "isSkipAlipayProcess"

    private const val QUERY_IS_SKIP_PRODUCT_CODE = "isSkipProductCode"

    private const val QUERY_IS_SKIP_ISBN_CODE = "isSkipIsbnCode"

    private const val QUERY_IS_SKIP_PAYMETHOD_INTERCEPTION = "isSkipPayMethodInterception"

    private const val QUERY_MODE_FROM = "mode_from"

    private const val QUERY_HIDE_MODE_INFO = "hide_info"

    /**
     * Compared exactly, so a differently cased source keeps the normal defaults.
     */
    private const val BROWSER_SOURCE = "browser"
}
