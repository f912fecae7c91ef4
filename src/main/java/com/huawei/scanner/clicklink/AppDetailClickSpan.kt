/*
 * A clickable text span that runs a package check when tapped, then opens the system app-details
 * settings page for this app's package and finishes the hosting activity. The context given to the
 * constructor must be an Activity, because the redirect casts it to one.
 */
package com.huawei.scanner.clicklink

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.permission.AppPackageChecker
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

class AppDetailClickSpan(private val context: Context) : ClickableSpan() {

    // Opens the system detail settings of this app and closes the hosting activity
    private fun redirectToAppDetail() {
        Logger.info("ClickSpanImpl", "redirectToAppDetail")
        val intent: Intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", BaseAppUtil.getAppContext().packageName, null))
        // resolveActivity returns the component that handles this intent, so the launch targets
        // that one settings activity.
        intent.component = intent.resolveActivity(context.packageManager)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
        (context as Activity).finish()
    }

    override fun onClick(widget: View) {
        val packageChecker = AppPackageChecker()
        packageChecker.checkPackage()
        redirectToAppDetail()
    }

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        // super applies the standard link styling first, and this line then removes only the
        // underline.
        ds.isUnderlineText = false
    }
}
