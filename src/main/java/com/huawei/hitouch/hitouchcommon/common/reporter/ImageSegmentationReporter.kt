/*
 * Sends image-segmentation analytics events, one method per user action or milestone. Every method
 * tags its payload with the current session id from SessionHolder. It posts that payload through
 * BasicReporter under a fixed event id from the companion object, from 635 through 641. The
 * dimension data is built fresh on each call, and nothing is kept between calls.
 */
package com.huawei.hitouch.hitouchcommon.common.reporter

import com.huawei.base.report.SessionHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.koin.core.component.KoinComponent
import org.json.JSONException
import org.json.JSONObject

class ImageSegmentationReporter : KoinComponent {

    companion object {
        private const val ID_GET_TOTAL_DURATION = 635
        private const val ID_GET_RESULT_SUCCEED = 636
        private const val ID_CLICKED_COPY = 637
        private const val ID_CLICKED_SAVE = 638
        private const val ID_SHOW_IDS_DIALOG = 639
        private const val ID_IDS_DIALOG_CLICKED_BUTTON = 640
        private const val ID_IDS_DIALOG_CLICKED_EXIT_BUTTON = 641

        private const val TAG = "ImageSegmentationReporter"

        /**
         * These are the only motion strings defined here, and reportDialogClickedBtn forwards
         * whatever motion it receives without checking it against them.
         */
        const val MOTION_CLICKED_UPDATE = "now"
        const val MOTION_CLICKED_CANCEL = "cancel"
    }

    @Throws(JSONException::class)
    fun reportDuration(duration: Long, download: Boolean) {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("time", duration.toString())
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        dimensionData.put("download",download.toString())
        BasicReporter.reportEventWithJson(context, ID_GET_TOTAL_DURATION, dimensionData)
    }

    @Throws(JSONException::class)
    fun reportClickedSegmentationImage() {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(context, ID_GET_RESULT_SUCCEED, dimensionData)
    }

    @Throws(JSONException::class)
    fun reportClickedCopyBtn() {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(context, ID_CLICKED_COPY, dimensionData)
    }

    @Throws(JSONException::class)
    fun reportClickedSaveBtn() {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(context, ID_CLICKED_SAVE, dimensionData)
    }

    @Throws(JSONException::class)
    fun reportDialogClickedBtn(motion: String) {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        dimensionData.put("motion", motion)
        BasicReporter.reportEventWithJson(context, ID_IDS_DIALOG_CLICKED_BUTTON, dimensionData)
    }

    /**
     * Same payload shape as the other click events, sent under event id 641.
     */
    fun reportDialogClickedExitBtn() {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(context, ID_IDS_DIALOG_CLICKED_EXIT_BUTTON, dimensionData)
    }

    @Throws(JSONException::class)
    fun reportDialogShowUp() {
        val context = BaseAppUtil.getAppContext()
        val dimensionData = JSONObject()
        dimensionData.put("sessionID", SessionHolder.getSessionId())
        BasicReporter.reportEventWithJson(context, ID_SHOW_IDS_DIALOG, dimensionData)
    }
}
