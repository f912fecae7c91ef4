package com.huawei.hivisionsupport.privacy

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import com.huawei.hitouch.hitouchcommon.common.api.UserAgreementApi
import com.huawei.hivisionsupport.welcome.WelcomeGuideActivity
import com.huawei.scanner.privacy.prefs.PreferenceUtil

/**
 * The terms HiTouch code asks about on preset devices are HiVision's own statement: agreed on the welcome page and
 * kept by PreferenceUtil.
 */
class HiVisionUserAgreement : UserAgreementApi {
    override fun isTermsAgreed(): Boolean {
        return PreferenceUtil.isDisclaimerUpToDate()
    }

    /**
     * Only the current version of the statement counts as agreed, so an update is agreed when the current one is.
     */
    override fun isTermsUpdated(contentResolver: ContentResolver): Boolean {
        return PreferenceUtil.isDisclaimerUpToDate()
    }

    override fun getStartActivityIntent(context: Context, packageName: String): Intent? {
        return context.packageManager.getLaunchIntentForPackage(packageName)
    }

    override fun getAgreementActivityIntent(context: Context, packageName: String): Intent? {
        return Intent().setClassName(packageName, WelcomeGuideActivity::class.java.name)
    }
}
