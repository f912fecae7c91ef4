/*
 * Declares how a feedback page is opened for an activity and recognition type.
 */
package com.huawei.hitouch.sheetuikit.title

import android.app.Activity

interface FeedbackLauncher {

    /**
     * 打开反馈面板
     */
    fun launchFeedbackPage(activity: Activity, recogType: Int)
}
