/*
 * Builds calendar render info from the title, eventLocation, beginTime and endTime extras. The two
 * times are merged by getTimeRange into one "start~end" string, and the content list is title,
 * location, time, tagged "calendar" with the schedule icon.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.hitouchcommon.common.util.TimeUtils
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

class CalendarQrCodeRenderInfoFactory : QrCodeRenderInfoFactory {
    override fun createInfo(intent: Intent): QrCode.RenderInfo {
        val title = IntentExtraUtils.getStringExtra(intent, "title") ?: ""
        val location = IntentExtraUtils.getStringExtra(intent, "eventLocation") ?: ""
        // A missing time reads as DEFAULT_VALUE (0), which getTimeRange treats as absent.
        val startTime = IntentExtraUtils.getLongExtra(intent, "beginTime", DEFAULT_VALUE)
        val endTime = IntentExtraUtils.getLongExtra(intent, "endTime", DEFAULT_VALUE)
        val time = getTimeRange(startTime, endTime)
        // The fallback text replaces the title only when title, location and time range are all
        // empty; e.g. a location alone keeps an empty title.
        val showTitle = if (StringUtils.isEmpty(title) && StringUtils.isEmpty(location) && StringUtils.isEmpty(time)) BaseAppUtil.getAppContext().getString(R.string.qr_code_get_qr_code) else title
        val contentList = arrayListOf(showTitle, location, time)
        return QrCode.RenderInfo().apply {
            type = BaseAppUtil.getAppContext().getString(R.string.qr_code_type_calendar)
            typeImageId = R.drawable.ic_schedule
            typeTag = "calendar"
            this.contentList = contentList
        }
    }

    private fun getTimeRange(startTimeStamp: Long, endTimeStamp: Long): String {
        // Either bound being 0 drops the whole range, so an event with only a start time shows no
        // time at all, and a real timestamp of exactly 0 is treated as missing too.
        if (startTimeStamp == DEFAULT_VALUE || endTimeStamp == DEFAULT_VALUE) {
            Logger.logInfo(TAG, "startTime or endTime is empty.")
            return ""
        }
        // Each bound is formatted on its own and the two are joined with "~", start first.
        return TimeUtils.currentTimeStampInString(startTimeStamp) + "~" + TimeUtils.currentTimeStampInString(endTimeStamp)
    }

    companion object {
        private const val TAG = "CalendarQrCodeRenderInfoFactory"
        /**
         * Zero serves both as the default for a missing extra and as the marker for an absent
         * timestamp.
         */
        private const val DEFAULT_VALUE = 0L
    }
}
