/*
 * Reports usage events from the ID card flow. Each public method picks a fixed numeric event id
 * from the companion and, when it has details, formats them into a small brace-wrapped string of
 * quoted key/value pairs. Every call fetches the application context from BaseAppUtil at call time
 * and passes it with the id to ReportUtil, so the class keeps no state and its methods can be
 * called in any order. Booleans never appear as themselves in a payload; each becomes a fixed word
 * such as front/back or camera/pic.
 */
package com.huawei.hitouch.calsabex.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.report.ReportUtil
import java.util.Locale
import org.koin.core.component.KoinComponent

class BraraRoReporter : KoinComponent {
    companion object {
        /**
         * These are public so callers can supply them. reportWatermarkDialogDismiss inserts its
         * operation string as given, and reportSaveComplete uses the EFFECT_ words for codes 1 to
         * 3.
         */
        const val EFFECT_ORIGINAL = "original"
        const val EFFECT_MONOCHROME = "monochrome"
        const val EFFECT_STRENGTHEN = "strengthen"
        const val OPERATION_SURE = "sure"
        const val OPERATION_CANCEL = "cancel"
        const val OPERATION_GESTURE = "gesture"
        const val OPERATION_APPEAR = "appear"
        /**
         * These are the event ids passed to ReportUtil, one for each public method of this class.
         */
        private const val SCAN_CLICK = 427
        private const val SCAN_NATIONAL_EMBLEM_BACK_CLICK = 428
        private const val SCAN_REMIND_TWO_PICTURES_SELECT = 429
        private const val ENTER_ID_CARD_RECTIFY_RESULT = 430
        private const val IMAGE_CLICKING_AREA = 431
        private const val ADD_WATERMARK = 432
        private const val WATERMARK_DIALOG_DISMISS = 433
        private const val SAVE_COMPLETE = 436
    }

    /**
     * 证件识别时点击扫描
     */
    fun reportIdentifyCardScanClick(isFirstPicture: Boolean) {
        // Locale.ENGLISH fixes the formatting locale whatever the device uses; for example, false
        // gives {side:"back"}.
        val eventParams = String.format(Locale.ENGLISH,"{side:\"%s\"}", if (isFirstPicture) "front" else "back")
        ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), SCAN_CLICK, eventParams)
    }

    /**
     *证件识别时点击国徽面上传
     */
    fun reportScanNationalEmblemClickBack() {
        // This event carries no details, so the parameterless reportEvent is used instead of
        // reportEventWithParams.
        ReportUtil.reportEvent(BaseAppUtil.getAppContext(), SCAN_NATIONAL_EMBLEM_BACK_CLICK)
    }

    /**
     * 同时识别正反面点击补全面提醒
     */
    fun reportScanRemindTwoPicturesSelectArea() {
        ReportUtil.reportEvent(BaseAppUtil.getAppContext(), SCAN_REMIND_TWO_PICTURES_SELECT)
    }

    /**
     * 进入证件识别结果页
     * @param time 耗时
     * @param mode 输入方式
     */
    fun reportEnterIdCardResultActivity(time: String, mode: String) {
        // time and mode are inserted verbatim, so time "1200" and mode "camera" give
        // {time:"1200",mode:"camera"}; unlike the other payloads, there is no space after the
        // comma.
        val eventParams = String.format(Locale.ENGLISH,"{time:\"%s\",mode:\"%s\"}", time, mode)
        ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), ENTER_ID_CARD_RECTIFY_RESULT, eventParams)
    }

    /**
     * 点击图片裁切放大查看区域
     */
    fun reportImageClickingArea(isFrontPart: Boolean) {
        // The area word depends only on isFrontPart, so any call yields either {area:"front"} or
        // {area:"back"}.
        val eventParams = String.format(Locale.ENGLISH, "{area:\"%s\"}", if (isFrontPart) "front" else "back")
        ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), IMAGE_CLICKING_AREA, eventParams)
    }

    /**
     * 添加/去除身份证水印
     */
    fun reportAddWatermark(isAdd: Boolean, isForceToChooseImage: Boolean) {
        // Two independent flags become button and mode; reportAddWatermark(true, false) yields
        // {button:"add", mode:"pic"}.
        val eventParams = String.format(
            Locale.ENGLISH, "{button:\"%s\", mode:\"%s\"}",
            if (isAdd) "add" else "remove",
            if (isForceToChooseImage) "camera" else "pic")
        ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), ADD_WATERMARK, eventParams)

    }

    /**
     * 添加水印弹窗关闭时上报
     */
    fun reportWatermarkDialogDismiss(operation: String) {
        val eventParams = String.format(Locale.ENGLISH, "{operation:\"%s\"}", operation)
        ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), WATERMARK_DIALOG_DISMISS, eventParams)
    }

    /**
     * 保存完毕
     * @param isCorrected 是否裁切
     * @param effect 效果（原文/黑白/强化）
     * @param isAddWatermark 是否加水印
     * @param isForceToChooseImage 为 true 时模式上报为 camera，否则为 pic
     */
    fun reportSaveComplete(isCorrected: Boolean, effect: Int, isAddWatermark: Boolean,
                           isForceToChooseImage: Boolean) {
        // Unknown effect codes are reported as the number 1.
        val effectString = when (effect) {
            // The when mixes String branches with an Int fallback, so effectString is typed Any
            // and %s prints either form as text.
            1 -> EFFECT_ORIGINAL
            2 -> EFFECT_MONOCHROME
            3 -> EFFECT_STRENGTHEN
            else -> 1
        }

        // For example, isCorrected true, effect 2, isAddWatermark false and isForceToChooseImage
        // true give {clipping:"true", effect:"monochrome", watermark:"false", mode:"camera"}.
        val eventParams = String.format(
            Locale.ENGLISH, "{clipping:\"%s\", effect:\"%s\", watermark:\"%s\", " +
                    "mode:\"%s\"}", if (isCorrected) "true" else "false", effectString,
            if (isAddWatermark) "true" else "false",
            if (isForceToChooseImage) "camera" else "pic")
        ReportUtil.reportEventWithParams(BaseAppUtil.getAppContext(), SAVE_COMPLETE, eventParams)
    }
}
