/*
 * Records the user's privacy choice in app preferences through PreferenceUtil and in a system
 * secure setting, whose key is the privacy status name plus a _CHINA suffix. That setting is 1 on
 * agreement and 0 on refusal. It is written only when
 * HiTouchEnvironmentUtil.isEmuiTenOneOrHigher() is true, while the preference and
 * additional-services steps run on every system. isUserAgreedPrivacy reads the same key back, so
 * where the guard is false it never sees a value written by these methods.
 */
package com.huawei.hivisionsupport.privacy

import android.provider.Settings
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hivisionsupport.util.AdditionalServicesSaveAction
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil

class PrivacyAgreementDispatcher {
    private fun agreeOobeServiceEnhance() {
        if (HiTouchEnvironmentUtil.isEmuiTenOneOrHigher()) {
            Logger.i(TAG, "agreeOobeServiceEnhance")
            // The key must match the one read in isUserAgreedPrivacy exactly, including the
            // suffix, or the stored choice is never found.
            Settings.Secure.putInt(
                BaseAppUtil.getAppContext().contentResolver,
                OOBE_SERVICE_ENHANCE_HIVISION_SWITCH + "_CHINA",
                1
            )
        }
    }

    private fun disagreeOobeServiceEnhance() {
        if (HiTouchEnvironmentUtil.isEmuiTenOneOrHigher()) {
            Logger.i(TAG, "disagreeOobeServiceEnhance")
            Settings.Secure.putInt(
                BaseAppUtil.getAppContext().contentResolver,
                OOBE_SERVICE_ENHANCE_HIVISION_SWITCH + "_CHINA",
                0
            )
        }
    }

    /**
     * Save user agreed privacy.
     */
    fun agreePrivacy() {
        // agreePrivacy leaves the additional-services values untouched.
        // agreePrivacyAndAdditionalService does the same two steps and then also saves those
        // values.
        PreferenceUtil.initDisclaimerDefaults()
        agreeOobeServiceEnhance()
    }

    /**
     * Save user agreed privacy and additional services.
     */
    fun agreePrivacyAndAdditionalService() {
        PreferenceUtil.initDisclaimerDefaults()
        agreeOobeServiceEnhance()
        // A new AdditionalServicesSaveAction is built for this single call rather than taken from
        // the Koin factory.
        AdditionalServicesSaveAction().oobeSaveAdditionalServicesValue()
    }

    /**
     * Save user disagreed privacy.
     */
    fun disagreeAll() {
        // Refusal undoes both agreement paths: it records the cancel, writes 0 to the secure
        // setting and clears the additional-services values.
        PreferenceUtil.recordDisclaimerCancel()
        disagreeOobeServiceEnhance()
        AdditionalServicesSaveAction().oobeDisagreeAdditionalServicesValue()
    }

    /**
     * Returns the stored setting, which is 1 after agreement and 0 after refusal. It returns -1
     * when the key has never been written, for example before any choice or where the system guard
     * skipped the write.
     */
    fun isUserAgreedPrivacy(): Int {
        val contentResolver = BaseAppUtil.getAppContext().contentResolver
        // 0 false; 1 true; -1 haven't agreed yet
        val isAgreed = try {
            // getInt without a default throws SettingNotFoundException for an absent key, and that
            // exception is mapped to -1 below.
            Settings.Secure.getInt(contentResolver, OOBE_SERVICE_ENHANCE_HIVISION_SWITCH + "_CHINA")
        } catch (e: Settings.SettingNotFoundException) {
            Logger.e(TAG, "Settings.SettingNotFoundException")
            -1
        }
        return isAgreed
    }

    companion object {
        private const val TAG = "PrivacyAgreementDispatcher"

        /**
         * OOBE Server privacy state
         */
        private const val OOBE_SERVICE_ENHANCE_HIVISION_SWITCH = "hivision.privacy.status"
    }
}
