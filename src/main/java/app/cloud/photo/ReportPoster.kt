/*
 * Posts report text with a bitmap, or a prepared report record.
 */
package app.cloud.photo

import android.graphics.Bitmap

interface ReportPoster {
    fun postImage(
        reportData: String,
        bitmap: Bitmap?
    )

    fun postReportData(huashanReportData: HuashanReportData)
}
