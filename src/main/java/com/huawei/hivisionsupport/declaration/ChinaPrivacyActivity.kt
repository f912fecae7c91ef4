/*
 * A DeclarationActivity that names its page model through getTag and tags child privacy clicks as
 * coming from the privacy page.
 */
package com.huawei.hivisionsupport.declaration

import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hivisionsupport.privacy.PrivacyReport

/**
 * The China privacy statement page: the declaration page filled by the PrivacyPageModel.
 */
@Route(path = "/HiVisionSupport/Privacy/China")
class ChinaPrivacyActivity : DeclarationActivity() {
    override fun getTag(): String = MODEL_NAME

    override fun setChildPrivacyReportSource() {
        // The field is static and shared, so whichever declaration page set it last decides its
        // value.
        PrivacyReport.CHILD_PRIVACY_PROTECT_CLICK_FORM = PrivacyReport.CHILD_PRIVACY_PROTECT_CLICK_FORM_PRIVACY
    }

    companion object {
        private const val MODEL_NAME = "PrivacyPageModel"
    }
}
