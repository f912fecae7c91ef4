/*
 * Sends doc-scan analytics events. Each public method fills a companion template with its
 * arguments, using Locale.ENGLISH so numbers format the same on any device, and passes the text
 * with a fixed numeric event id to sendReport. sendReport parses the text into a JSONObject for
 * BasicReporter. reportEntrance first counts images per ProcessMode and hands the counts to
 * reportCounts, while reportEffect builds its JSONObject directly. No state is kept between calls,
 * so the methods can be called in any order.
 */
package com.huawei.scanner.docscan.calsabex.report

import android.text.TextUtils
import com.huawei.base.report.SessionHolder
import com.huawei.imageviewpager.ImageItem2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.doccommon.model.ProcessMode
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import java.util.Locale

class RectifyReporter : KoinComponent {

    fun reportScanMode() {
        val scanMode = String.format(Locale.ENGLISH, REPORT_DOC,
            SCANNER_MODE)
        sendReport(420, scanMode)
    }

    fun reportMode(mode: String) {
        val scanModeJson = String.format(Locale.ENGLISH, REPORT_MODE_DOC,
            mode, SCANNER_MODE)
        sendReport(408, scanModeJson)
    }

    fun reportSwitch(isFirst: Boolean, mode: String) {
        // A true isFirst is sent as "on" and false as "off" in the switch key.
        val isFirstStr = if (isFirst) MODE_ON else MODE_OFF
        val scanSwitch = String.format(Locale.ENGLISH, REPORT_MODE_SWITCH,
            isFirstStr, mode, SCANNER_MODE)
        sendReport(409, scanSwitch)
    }

    fun reportModeWindow(mode: String, windowMode: String) {
        val rectifyMode = String.format(Locale.ENGLISH, REPORT_MODE_WINDOW,
            mode, windowMode)
        sendReport(407, rectifyMode)
    }

    fun reportMotion(motion: String) {
        val scanMotion = String.format(Locale.ENGLISH, REPORT_MOTION, motion)
        sendReport(473, scanMotion)
    }

    fun reportAngle(angle: Int, mode: String) {
        // The angle template uses %s, so an Int such as 90 is sent as the quoted string "90".
        val rotationMode = String.format(Locale.ENGLISH, REPORT_ROTATION_ANGLE_AND_MODE,
            angle, mode)
        sendReport(410, rotationMode)
    }

    fun reportOperation(operation: String, operationNum: Int) {
        val operationNumReport = String.format(Locale.ENGLISH, REPORT_OPERATION_AND_TIME,
            operation, SCANNER_MODE, operationNum)
        sendReport(421, operationNumReport)
    }

    fun reportTimeAndNum(
            time: Long,
            num: Int,
            numTotal: Int,
            isFirstSave: Boolean
    ) {
        val saveMode = if (isFirstSave) REPORT_SELECT else REPORT_DESELECT
        // All numbers are turned into strings first and land in quoted slots, so a time of 1500 is
        // sent as time:"1500".
        val saveNumField = String.format(
                Locale.ENGLISH, REPORT_TIME_AND_Num_DOC,
                SCANNER_MODE, time.toString(), num.toString(), numTotal.toString(), saveMode)
        sendReport(417, saveNumField)
    }

    fun reportLoadingTime(effect: String, loadingTime: Long) {
        // The loading time fills an unquoted %d, so it arrives as a JSON number.
        val loadingTimeReport = String.format(
                Locale.ENGLISH, REPORT_RECTIFY_LOADING_TIME,
                effect, loadingTime, SCANNER_MODE)
        sendReport(416, loadingTimeReport)
    }

    fun reportResult(
            time: Long,
            mode: String,
            success: Boolean,
            totalNum: Int,
            successNum: Int,
            effect: String,
            isFirstSave: Boolean
    ) {
        val saveMode = if (isFirstSave) REPORT_SAVE_FIRST else REPORT_SAVE_EVERY
        // The success flag goes through %s, giving result:"true" or result:"false", while time
        // stays an unquoted number.
        val resultField = String.format(
                Locale.ENGLISH, REPORT_RESULT,
                time, mode, success, totalNum.toString(), successNum.toString(), effect, saveMode)
        sendReport(456, resultField)
    }

    fun reportEntrance(
            position: String,
            entranceMode: String,
            list: List<ImageItem2>,
            isFirstSave: Boolean
    ) {
        var originalNum = 0
        var monoChromeNum = 0
        var strengthenNum = 0
        var removeMoiredNum = 0
        var dewarpingNum = 0
        var deblurringNum = 0
        // Tallies each item by the mode its progress value maps to; any other result falls to else
        // and is counted only in list.size. For example, two ORIGINAL items and one unmatched item
        // give num 3, original_num 2 and 0 for the rest.
        list.forEach {
            when (ProcessMode.fromValue(it.progress)) {
                ProcessMode.ORIGINAL -> originalNum++
                ProcessMode.MONOCHROME -> monoChromeNum++
                ProcessMode.STRENGTHEN -> strengthenNum++
                ProcessMode.REMOVE_MOIRE -> removeMoiredNum++
                ProcessMode.DEWARPING -> dewarpingNum++
                ProcessMode.DEBLUR -> deblurringNum++
                else -> {
                }
            }
        }
        reportCounts(
                position, entranceMode, list.size, originalNum,
                monoChromeNum, strengthenNum, removeMoiredNum, dewarpingNum,
                deblurringNum, isFirstSave)
    }

    fun reportEffect(isEffectSelected: Boolean, effect: String) {
        val effectField = JSONObject()
        // A missing session id is replaced with an empty string, so the sessionID key is always
        // present.
        effectField.put(
            REPORT_SESSION_ID,
            SessionHolder.getSessionId() ?: ""
        )
        effectField.put(REPORT_SCAN_MODE, SCANNER_MODE)
        // The key is the constant "select", and its value is "select" or "deselect".
        effectField.put(REPORT_SELECT, if (isEffectSelected) REPORT_SELECT else REPORT_DESELECT)
        effectField.put(REPORT_EFFECT, effect)
        BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), 479, effectField)
    }

    fun reportNumSum(sumNum: Int) {
        val sumNumField = String.format(Locale.ENGLISH, REPORT_SUM_NUM, sumNum.toString())
        sendReport(463, sumNumField)
    }

    fun reportSimpleEvent() {
        // With no field given, sendReport takes its payload-less branch.
        sendReport(455)
    }

    private fun reportCounts(
            entrancePos: String,
            mode: String,
            totalNum: Int,
            originalNum: Int,
            monoChromeNum: Int,
            strengthenNum: Int,
            removeMoiredNum: Int,
            dewarpingNum: Int,
            deblurringNum: Int,
            isNormalFilter: Boolean
    ) {
        // reportEntrance passes its isFirstSave flag here as isNormalFilter.
        val filterMode = if (isNormalFilter) REPORT_SELECT else REPORT_DESELECT
        val finalField = String.format(
                Locale.ENGLISH, REPORT_RESULT_DOC,
                entrancePos, mode, totalNum, originalNum, monoChromeNum,
                strengthenNum, removeMoiredNum, dewarpingNum, deblurringNum, filterMode)
        sendReport(418, finalField)
    }

    private fun sendReport(eventId: Int, field: String? = null) {
        // TextUtils.isEmpty is true for both null and "", so either one sends the bare event id.
        if (TextUtils.isEmpty(field)) {
            BasicReporter.reportEvent(BaseAppUtil.getAppContext(), eventId)
        } else {
            // org.json accepts the templates' unquoted key names, but text it cannot parse throws
            // JSONException here.
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), eventId, field?.let { JSONObject(it) })
        }
    }

    companion object {
        private const val SCANNER_MODE = "doc_scan"
        private const val MODE_ON = "on"
        private const val MODE_OFF = "off"
        /**
         * These templates use unquoted keys and rely on org.json's lenient parsing in sendReport.
         */
        private const val REPORT_DOC = "{scanMode:\"%s\"}"
        /**
         * This template writes doc_scan directly and needs its ten arguments in the exact order
         * that reportCounts passes them.
         */
        private const val REPORT_RESULT_DOC = "{scanMode:\"doc_scan\", position:\"%s\", " +
                "mode:\"%s\", num:\"%d\", original_num:\"%d\", monochrome_num:\"%d\", " +
                "strengthen_num:\"%d\", remove_moire_num:\"%d\", bending_flattening_num:\"%d\", " +
                "deblurring_num:\"%d\", filter:\"%s\"}"
        private const val REPORT_SUM_NUM = "{scanMode:\"doc_scan\", num_sum:\"%s\"}"
        private const val REPORT_MODE_DOC = "{mode:\"%s\", scanMode:\"%s\"}"
        private const val REPORT_RESULT = "{time:%d, mode:\"%s\", result:\"%s\", " +
                "num:\"%s\",index:\"%s\",effect:\"%s\", filter:\"%s\"}"
        private const val REPORT_RECTIFY_LOADING_TIME = "{effect:\"%s\", loadingTime:%d, " +
                "scanMode:\"%s\"}"
        private const val REPORT_MODE_SWITCH = "{switch:\"%s\", mode:\"%s\", scanMode:\"%s\"}"
        private const val REPORT_ROTATION_ANGLE_AND_MODE = "{angle:\"%s\", mode:\"%s\", " +
                "scanMode:\"doc_scan\"}"
        private const val REPORT_MOTION = "{motion:\"%s\"}"
        private const val REPORT_OPERATION_AND_TIME = "{operation:\"%s\", scanMode:\"%s\", " +
                "num:\"%d\"}"
        private const val REPORT_TIME_AND_Num_DOC = "{scanMode:\"%s\", time:\"%s\", " +
                "num:\"%s\", num_sum: \"%s\", filter:\"%s\"}"
        private const val REPORT_MODE_WINDOW = "{mode:\"%s\", model:\"%s\"}"
        /**
         * These two values have the same text as REPORT_SELECT and REPORT_DESELECT, so
         * reportResult and reportTimeAndNum send identical filter strings.
         */
        private const val REPORT_SAVE_FIRST = "select"
        private const val REPORT_SAVE_EVERY = "deselect"
        private const val REPORT_SELECT = "select"
        private const val REPORT_DESELECT = "deselect"
        private const val REPORT_EFFECT = "effect"
        private const val REPORT_SCAN_MODE = "scanMode"
        private const val REPORT_SESSION_ID = "sessionID"
    }
}
