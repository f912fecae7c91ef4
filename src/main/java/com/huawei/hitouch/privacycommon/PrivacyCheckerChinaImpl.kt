/*
 * Replaces the PrivacyCheckerBase hooks with fixed answers. The GRS-area agreement and the
 * agreed-area check always give true, and the single-area agreement always gives false. The
 * local-area check returns DEFAULT, and the service-enhance and clearing hooks do nothing.
 */
package com.huawei.hitouch.privacycommon

/**
 * 适配国内隐私政策实现
 */
class PrivacyCheckerChinaImpl : PrivacyCheckerBase() {
    companion object {
        private const val TAG = "PrivacyCheckerChinaImpl"
        /**
         * This value is returned as the Int result of isUserAgreedLocalArea.
         */
        private const val DEFAULT = -1
    }

    override suspend fun isUserAgreedGrsArea(): Boolean {
        return true
    }

    override fun isSingleAreaAgreementAgreed(): Boolean {
        return false
    }

    override fun isUserAgreedLocalArea(): Int {
        return DEFAULT
    }

    override fun agreeOobeServiceEnhance(area: String) {
    }

    override fun disagreeOobeServiceEnhance(area: String) {
    }

    override fun isAgreeAreaExist(): Boolean {
        return true
    }

    override fun clearSingleAreaAgreementAgreed() {
    }

}
