/*
 * Reports when the new-user guide is triggered and when it is left. On exit, the furthest page
 * reached is worked out from which of the three durations are nonzero. The page number and the
 * durations go out as strings, with empty strings for pages that were not reached. The class holds
 * no state.
 */
package com.huawei.hitouch.textdetectmodule.reporter

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import org.json.JSONException
import org.json.JSONObject

/**
 * 文本一扫新手引导大数据上报类
 */
public class UserGuideDataReporter {
    /**
     * 新手引导触发事件上报
     */
    public fun reportUserGuideTriggered() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), USER_GUIDE_TRIGGER)
    }

    /**
     * 新手引导退出上报
     *
     * @param retainTime 引导页停留时长
     * @param begaiTime 智能提取页停留时长
     * @param resultTime 结果页停留时长
     */
    @Throws(JSONException::class)
    public fun reportUserGuideQuit(retainTime: Long, begaiTime: Long, resultTime: Long) {
        // Example: retainTime 3000, begaiTime 4000, resultTime 0 gives page 2, time2 "4000" and
        // time3 "".
        var page = FIRST_VISITED_PAGE
        var begaiTimeText: String? = null
        var resultTimeText: String? = null
        // Result time is checked first, so any nonzero result time gives page 3 and sends
        // begaiTime as well, even when it is 0 ("0").
        if (resultTime != NOT_VISITED_PAGE_TIME) {
            page = THIRD_VISITED_PAGE
            begaiTimeText = begaiTime.toString()
            resultTimeText = resultTime.toString()
        } else if (begaiTime != NOT_VISITED_PAGE_TIME) {
            page = SECOND_VISITED_PAGE
            begaiTimeText = begaiTime.toString()
        }
        val context = BaseAppUtil.getAppContext()
        val content = JSONObject()
        content.put("page", page.toString())
        content.put("time1", retainTime.toString())
        // Null becomes "", so all four keys are always present in the payload.
        content.put("time2", begaiTimeText ?: "")
        content.put("time3", resultTimeText ?: "")
        BasicReporter.reportEventWithJson(context, USER_GUIDE_QUITE, content)
    }

    public companion object {
        /**
         * 引导页
         */
        private const val FIRST_VISITED_PAGE = 1

        /**
         * 智能提取页
         */
        private const val SECOND_VISITED_PAGE = 2

        /**
         * 结果页
         */
        private const val THIRD_VISITED_PAGE = 3

        /**
         * 新手引导滞留页面上报事件
         */
        public const val USER_GUIDE_QUITE: Int = 3044

        /**
         * 新手引导触发事件
         */
        public const val USER_GUIDE_TRIGGER: Int = 3043
        /**
         * A duration of exactly zero means the page was not visited, so a real visit that lasted 0
         * ms reads as no visit.
         */
        private const val NOT_VISITED_PAGE_TIME = 0L
    }
}
