/*
 * Same as the privacy page except for the model tag and the click source, which here is the user
 * agreement form.
 */
package com.huawei.hivisionsupport.declaration

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hivisionsupport.privacy.PrivacyReport

/**
 * The China user agreement page: the declaration page filled by the UserAgreementPageModel.
 */
@Route(path = "/HiVisionSupport/UserAgreement/China")
class ChinaUserAgreementActivity : DeclarationActivity() {
    override fun getTag(): String = MODEL_NAME

    override fun setChildPrivacyReportSource() {
        // A static field that the China privacy page also writes, so this value holds only until
        // another page sets it.
        PrivacyReport.CHILD_PRIVACY_PROTECT_CLICK_FORM = PrivacyReport.CHILD_PRIVACY_PROTECT_CLICK_FORM_AGREEMENT
    }

    companion object {
        private const val MODEL_NAME = "UserAgreementPageModel"
    }
}
