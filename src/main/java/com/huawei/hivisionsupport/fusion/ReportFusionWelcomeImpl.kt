/*
 * Implements PrivacyAgreementListener with an empty method body; the activity and page arguments
 * are ignored.
 */
package com.huawei.hivisionsupport.fusion

import android.app.Activity
import com.huawei.support.fusion.privacy.PrivacyAgreementListener

class ReportFusionWelcomeImpl : PrivacyAgreementListener {

    override fun reportPrivacyAndAgreementCreateData(activity: Activity, page: String) {
        // Nothing is reported for this module.
    }
}
