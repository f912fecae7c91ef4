/*
 * Opens the third-party SDK list page by building an explicit intent for
 * PrivacyThirdPartySdkActivity and starting it through startActivitySafely, from the caller's
 * context or the BaseAppUtil default.
 */
package com.huawei.hivisionsupport.about

import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.hivisionsupport.privacy.PrivacyThirdPartySdkActivity

class PrivacyThirdPartySdkHelper {
    companion object {
        private const val TAG = "PrivacyThirdPartySdkHelper"
    }

    fun jumpToThirdPartySdkListPage(context: Context = BaseAppUtil.getContext()) {
        Logger.i(TAG, "jumpToThirdPartySdkListPage")
        val intent = Intent()
        intent.setClass(context, PrivacyThirdPartySdkActivity::class.java)
        // Assigning flags replaces any existing ones, unlike addFlags, but a fresh intent has
        // none, so the intent ends up carrying only the new-task flag that non-Activity contexts
        // require.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivitySafely(intent)
    }
}
