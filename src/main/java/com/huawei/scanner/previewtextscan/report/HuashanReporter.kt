/*
 * Collects the frames and tracking data of a shooting-input session through its setters. On
 * report, it posts them together with the inserted text as one report record. Posting happens only
 * when the user-experience-plan secure setting is on; otherwise report returns early and the
 * stored bitmaps stay set. After a post both bitmaps are cleared, while the tracking info is kept
 * until it is replaced.
 */
package com.huawei.scanner.previewtextscan.report

import android.content.Context
import android.graphics.Bitmap
import app.cloud.photo.HuashanReportData
import app.cloud.photo.ReportPoster
import com.huawei.base.log.Logger
import com.huawei.base.util.SettingsSecureUtil
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.previewtextscan.TrackingCropper
import com.huawei.scanner.previewtextscan.tracking.TrackingPointWrapperData
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class HuashanReporter : KoinComponent {

    private val dataStore: ReportPoster by inject()

    private var fullBitmap: Bitmap? = null

    private var photoBitmap: Bitmap? = null

    private var trackingInfo = TrackingPointWrapperData()

    /**
     * Builds a photoInputValueInfo object holding traceText and, when available, tracePhoto. The
     * photo bitmap is used first, and the crop is tried only when there is no photo bitmap.
     * tracePhoto is left out when neither gives a result.
     */
    private fun buildPhotoInputJson(traceText: String): String {
        val root = JSONObject()
        val trace = JSONObject()
        trace.put("traceText", traceText)
        val selected = photoBitmap?.let { PictureUtils.bitmapToString(it) }
        // Fall back to cropping the full frame around the tracked region.
        val chosen = selected ?: (TrackingCropper.cropByTracking(fullBitmap, trackingInfo)?.let { PictureUtils.bitmapToString(it) })
        if (chosen != null) {
            trace.put("tracePhoto", chosen)
        }
        root.put("photoInputValueInfo", trace)
        return root.toString()
    }

    /**
     * A fixed labels payload, the same on every report.
     */
    private fun buildLabelsJson(): String {
        val root = JSONObject()
        root.put("scenario", "shooting_input")
        val arr = JSONArray()
        val labelObj = JSONObject()
        labelObj.put("name", "shooting_input")
        arr.put(labelObj)
        root.put("labels", arr)
        return root.toString()
    }

    private fun clearBitmaps() {
        fullBitmap = null
        photoBitmap = null
    }

    fun report(context: Context, insertedText: String) {
        Logger.logInfo("InputMethodHuashanReporter", "report")
        if (!SettingsSecureUtil.getSecureBoolean("fusion_assistant_user_experience_plan_on", context)) {
            Logger.logWarn("InputMethodHuashanReporter", "user experience plan switch off. Stop report")
            return
        }
        val labels = buildLabelsJson()
        val photo = buildPhotoInputJson(insertedText)
        val bitmap = fullBitmap
        // A missing full frame is sent as an empty string rather than left out.
        val full = bitmap?.let { PictureUtils.bitmapToString(it) } ?: ""
        val data = HuashanReportData(labels, photo, full)
        dataStore.postReportData(data)
        // Clearing after the post keeps a later report from reusing this session's frames.
        clearBitmaps()
    }

    fun setFullBitmap(bmp: Bitmap?) {
        fullBitmap = bmp
    }

    fun setPhotoBitmap(bmp: Bitmap?) {
        photoBitmap = bmp
    }

    fun setTrackingInfo(info: TrackingPointWrapperData) {
        trackingInfo = info
    }
}
