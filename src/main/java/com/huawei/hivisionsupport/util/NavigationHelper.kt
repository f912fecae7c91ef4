/*
 * Opens the China privacy and user-agreement pages through ARouter by path. Each call builds a
 * fresh Intent carrying from_activity = hivision and passes it to the route as the routeIntent
 * parcelable.
 */
package com.huawei.hivisionsupport.util

import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter

object NavigationHelper {
    @JvmStatic
    fun jumpToPrivacyChina() {
        val extraIntent = Intent()
        extraIntent.putExtra("from_activity", "hivision")
        ARouter.getInstance().build("/HiVisionSupport/Privacy/China")
            .withParcelable("routeIntent", extraIntent)
            .navigation()
    }

    @JvmStatic
    fun jumpToUserAgreementChina() {
        val extraIntent = Intent()
        extraIntent.putExtra("from_activity", "hivision")
        ARouter.getInstance().build("/HiVisionSupport/UserAgreement/China")
            .withParcelable("routeIntent", extraIntent)
            .navigation()
    }
}
