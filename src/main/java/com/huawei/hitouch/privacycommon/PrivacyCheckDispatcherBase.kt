/*
 * Picks one privacy screen for a launch by running ordered checks and stopping at the first that
 * applies: network area, first use, agreement, agreement and privacy updates, then cross-border
 * consent. Agreement and update state comes from the injected PrivacyChecker, while the area and
 * agreement UI type come from PrivacyAreaInterface. Only when every check passes does it record
 * the area and open the main screen.
 */
package com.huawei.hitouch.privacycommon

import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Decides which privacy page to show by checking the network area, agreement and privacy state in order.
 */
abstract class PrivacyCheckDispatcherBase : PrivacyCheckDispatcher, KoinComponent {
    companion object {
        private const val TAG = "PrivacyCheckDispatcherBase"
    }

    /**
     * Resolved lazily through Koin on first access, so a missing definition fails at dispatch
     * time, not at construction.
     */
    private val privacyChecker: PrivacyChecker by inject()

    private val privacyAreaInterface: PrivacyAreaInterface by inject()

    /**
     * doDispatchCheck
     *
     * @param context context
     * @param intent intent
     */
    override suspend fun doDispatchCheck(context: Context, intent: Intent) {
        // Must run first: the later checks and the agreement UI type all depend on a known network
        // area.
        if (!isNetworkAreaExist()) {
            Logger.info(TAG, "Privacy Level: Grs area not get")
            showNoGrsArea(context, intent)
            return
        }
        // Ahead of the agreement check, so a user with no stored agreement of either kind sees the
        // starter rather than the agreement page.
        if (isFirstIn()) {
            Logger.info(TAG, "Privacy Level: First in")
            showStarter(context, intent)
            return
        }
        if (isNeedShowAgreement()) {
            Logger.info(TAG, "Privacy Level: Grs area exist, but not agreed")
            showAgreement(context, intent, privacyAreaInterface.getAgreementUiTypeByArea())
            return
        }
        // Must precede the two single-update branches, since either of those would otherwise take
        // a case where both need updating.
        if (isNeedShowAgreementUpdate() && isNeedShowPrivacyUpdate()) {
            Logger.info(TAG, "Privacy Level: Grs area exist,"
                    + " agreed, privacy and agreement need update")
            showPrivacyAndAgreementUpdate(context, intent,
                privacyAreaInterface.getAgreementUiTypeByArea())
            return
        }
        if (isNeedShowAgreementUpdate()) {
            Logger.info(TAG, "Privacy Level: Grs area exist, agreed, only agreement need update")
            showAgreementUpdate(context, intent, privacyAreaInterface.getAgreementUiTypeByArea())
            return
        }
        if (isNeedShowPrivacyUpdate()) {
            Logger.info(TAG, "Privacy Level: Grs area exist, agreed, only privacy need update")
            showPrivacyUpdate(context, intent, privacyAreaInterface.getAgreementUiTypeByArea())
            return
        }
        if (isNeedCrossBorderPageShow()) {
            showCrossBorderPage(context, intent)
            return
        }
        // Reached only when nothing needs showing, so the area is saved only after full consent.
        val area = privacyAreaInterface.getAreaByNetwork()
        privacyChecker.checkLowerAgreedAddPrivacyRecord(area)
        privacyChecker.saveLatestAreaInPref(area)
        Logger.info(TAG, "Privacy Level: Grs area exist, agreed, no update")
        showEnterMain(context, intent)
    }

    /**
     * True only when neither the single-area agreement nor any area agreement is recorded.
     */
    private fun isFirstIn(): Boolean {
        val islandAgreement: Boolean = privacyChecker.isSingleAreaAgreementAgreed()
        val areaAgreement: Boolean = privacyChecker.isAgreeAreaExist()
        return (!islandAgreement) && (!areaAgreement)
    }

    private suspend fun isNeedCrossBorderPageShow(): Boolean {
        return !privacyChecker.isAgreeCrossBorderByNetwork()
    }

    private suspend fun isNeedShowAgreement(): Boolean {
        val agreementAgreed: Boolean = privacyChecker.isUserAgreedGrsArea()
        return isNetworkAreaExist() && (!agreementAgreed)
    }

    private suspend fun isNeedShowAgreementUpdate(): Boolean {
        val agreementAgreed: Boolean = privacyChecker.isUserAgreedGrsArea()
        val agreementUpdated: Boolean = privacyChecker.isAgreementUpdatedForGrsArea()
        // For example, agreed=true and updated=true gives true, but agreed=false gives false,
        // since that case belongs to the agreement page.
        return isNetworkAreaExist() && agreementAgreed && agreementUpdated
    }

    private suspend fun isNeedShowPrivacyUpdate(): Boolean {
        val agreementAgreed: Boolean = privacyChecker.isUserAgreedGrsArea()
        val privacyUpdated: Boolean = privacyChecker.isPrivacyUpdatedForGrsArea()
        return isNetworkAreaExist() && agreementAgreed && privacyUpdated
    }

    private suspend fun isNetworkAreaExist(): Boolean {
        return privacyAreaInterface.isNetworkAreaExist()
    }
}
