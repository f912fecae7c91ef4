/*
 * Picks how the welcome guide starts. When ProductUtils.syncVoiceAssistantState() is true, it
 * launches FusionRoutingActivity with the caller's extras. Otherwise it navigates with ARouter to
 * "/HiVisionSupport/Welcome", with the intent attached as "routeIntent".
 */
package com.huawei.hivisionsupport.fusion

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.common2.ProductUtils
import com.huawei.support.fusion.FusionRoutingActivity
import org.koin.core.component.KoinComponent

/**
 * 隐私跳转路由
 */
object PrivacyRouter : KoinComponent {
    private const val TAG = "PrivacyRouter"

    private fun startFusionWelcome(intent: Intent, context: Context?) {
        // A null context skips the launch without any error.
        context?.let {
            val fusionWelcomeIntent = Intent(context, FusionRoutingActivity::class.java).apply {
                putExtra("source", "scanner")
                // The extras are copied after "source" is set, so an incoming "source" extra
                // replaces "scanner".
                intent.extras?.let { extra -> putExtras(extra) }
                // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
                // context that is not an Activity.
                if (context !is Activity) {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(fusionWelcomeIntent)
        }
    }

    fun startWelcomeGuide(intent: Intent, context: Context?) {
        Logger.logInfo(TAG, "startWelcomeGuide")
        if (ProductUtils.syncVoiceAssistantState()) {
            startFusionWelcome(intent, context)
        } else {
            ARouter.getInstance().build("/HiVisionSupport/Welcome")
                .withParcelable("routeIntent", intent)
                .navigation()
        }
    }
}
