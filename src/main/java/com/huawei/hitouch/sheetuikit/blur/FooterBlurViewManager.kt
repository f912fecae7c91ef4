/*
 * A BlurViewManager that differs only in the tag used for logs.
 */
package com.huawei.hitouch.sheetuikit.blur

import android.app.Activity

class FooterBlurViewManager(activity: Activity) : BlurViewManager(activity) {

    override val managerTag: String
        get() = "FooterBlurViewManager"
}
