/*
 * Shows short toasts for image-parse failures and for Harmony-related code cases; the two Harmony
 * cases also send a usage report.
 */
package com.huawei.hitouch.codescanbottomsheet

import android.content.Context
import android.widget.Toast
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter

/**
 * @brief: 二维码异常处理类
 */
class QrCodeExceptionHandler {
    /**
     * 图片解析失败提示
     *
     * @param context context
     */
    fun handleBitmapOrRectIsInvalid(context: Context) {
        Toast.makeText(context, R.string.hitouch_scan_image_failed, Toast.LENGTH_SHORT).show()
    }

    /**
     * This method and handleSuggestUpdateToHarmony send the same event id, so the reports cannot
     * tell the two toasts apart.
     */
    fun handleHarmonyCodeNotSupport(context: Context) {
        Toast.makeText(context, R.string.harmony_tips_change, Toast.LENGTH_SHORT).show()
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 324)
    }

    fun handleSuggestUpdateToHarmony(context: Context) {
        Toast.makeText(context, R.string.harmony_tips_change_1, Toast.LENGTH_SHORT).show()
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 324)
    }

    companion object {
        private const val TAG = "QrCodeExceptionHandler"
    }
}
