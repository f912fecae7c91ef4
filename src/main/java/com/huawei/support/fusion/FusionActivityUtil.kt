/*
 * Starts the screens of the fusion flow and returns true when the start call did not throw, or
 * false when Logger.checkNull flags the context or intent or when a caught launch error occurs.
 * The two launchers that take a request code edit the caller's intent in place and add
 * no-animation. They then use a result-returning start when the context is an Activity and a code
 * is given, and startActivitySafely otherwise. The privacy about screen is started from a new
 * intent built here, aimed at a fixed action and package.
 */
package com.huawei.support.fusion

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely

object FusionActivityUtil {
    private const val TAG = "FusionActivityUtil"

    @JvmStatic
    fun startPrivacyAboutActivity(context: Context, intent: Intent): Boolean {
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        // A new intent is built, so the intent argument plays no part in what gets started.
        val aboutIntent = Intent()
        aboutIntent.action = "com.huawei.vassistant.voiceui.guide.activity.VassistantPrivacyAboutActivity"
        aboutIntent.setPackage("com.huawei.vassistant")
        aboutIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return startActivitySafely(context, aboutIntent)
    }

    /**
     * Callers reach this only after checking that context is an Activity, so the cast holds on
     * those paths; any of the three listed launch errors is logged and turned into false.
     */
    private fun startActivityForResultSafely(context: Context, intent: Intent, requestCode: Int): Boolean {
        return try {
            (context as Activity).startActivityForResult(intent, requestCode)
            true
        } catch (e: ClassNotFoundException) {
            Logger.logError(TAG, "start activity failed ClassNotFoundException")
            false
        } catch (e: SecurityException) {
            Logger.logError(TAG, "start activity failed SecurityException")
            false
        } catch (e: ActivityNotFoundException) {
            Logger.logError(TAG, "start activity failed ActivityNotFoundException")
            false
        }
    }

    fun startSubModuleDialog(context: Context, intent: Intent, requestCode: Int?): Boolean {
        if (Logger.checkNull(TAG, context) || Logger.checkNull(TAG, intent)) {
            return false
        }
        // setClass replaces any component the caller had set, so the passed intent always targets
        // the sub-module dialog activity afterwards.
        intent.setClass(context, FusionSubModuleDialogActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // A null code or a non-Activity context (for example an application context) falls back to
        // a plain start, and then no result is delivered to the caller.
        return if (context is Activity && requestCode != null) {
            startActivityForResultSafely(context, intent, requestCode.toInt())
        } else {
            startActivitySafely(context, intent)
        }
    }

    fun startLauncherPermission(context: Context, intent: Intent, requestCode: Int?): Boolean {
        if (Logger.checkNull(TAG, context) || Logger.checkNull(TAG, intent)) {
            return false
        }
        // Action and package overwrite whatever the caller put on the intent, so resolution goes
        // by this action inside that package, while any extras or flags the caller added are kept.
        intent.action = "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE"
        intent.setPackage("com.huawei.vassistant")
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        return if (context is Activity && requestCode != null) {
            startActivityForResultSafely(context, intent, requestCode.toInt())
        } else {
            startActivitySafely(context, intent)
        }
    }
}
