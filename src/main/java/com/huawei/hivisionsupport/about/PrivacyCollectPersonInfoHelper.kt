/*
 * Opens the personal-information collection page by building an explicit intent for
 * CollectPersonalInfoActivity and passing it to startActivitySafely, using the caller's context or
 * the one from BaseAppUtil.
 */
package com.huawei.hivisionsupport.about

import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.hivisionsupport.declaration.CollectPersonalInfoActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class PrivacyCollectPersonInfoHelper {
    companion object {
        private const val TAG = "PrivacyCollectPersonInfoHelper"
    }

    fun jumpToCollectPersonalInfo(context: Context = BaseAppUtil.getContext()) {
        Logger.i(TAG, "jumpToCollectPersonalInfoActivity")
        val intent = Intent()
        intent.setClass(context, CollectPersonalInfoActivity::class.java)
        // Android needs the new-task flag to start an activity from a non-Activity context, so
        // callers may pass any kind of context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivitySafely(intent)
    }
}
