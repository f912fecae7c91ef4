/*
 * Handles out-of-box-experience calls for the app. onCreate initialises BaseAppUtil with the
 * provider context. updatePrivacyAgreementState either skips the update, records agreement, or
 * revokes agreement and shuts down data collection, depending on the product state and the
 * incoming extras. Area and privacy-status queries are answered by writing into the bundle the
 * caller passes in.
 */
package com.huawei.scanner.provider

import android.content.Context
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.hitouch.provider.OobeProvider
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.network2.NetWorkKitUtil
import app.draladex.ApmsProxy
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class HiVisionOobeProvider : OobeProvider(), KoinComponent {
    private fun initialize(context: Context) {
        BaseAppUtil.initialize(context)
    }

    override fun updatePrivacyAgreementState(extras: Bundle) {
        // The product check comes first; when it is true, the extras are never read and nothing is
        // changed.
        when {
            ProductUtils.syncVoiceAssistantState() -> {
                Logger.logInfo("HiVisionOobeProvider", "fusion private version, ignore")
            }
            // If the key is absent, getBoolean returns false, so the call falls through to the
            // refusal branch.
            extras.getBoolean("key_hivision_oobe_switch") -> {
                Logger.logInfo("HiVisionOobeProvider", "updatePrivacyAgreementState: true")
                // The dispatcher is resolved through Koin each time this branch runs.
                val privacyAgreementDispatcher: PrivacyAgreementDispatcher = get()
                privacyAgreementDispatcher.agreePrivacyAndAdditionalService()
            }
            else -> {
                Logger.logInfo("HiVisionOobeProvider", "updatePrivacyAgreementState: false")
                val privacyAgreementDispatcher: PrivacyAgreementDispatcher = get()
                // Refusal withdraws all agreements, clears stored network connection data and
                // stops APM collection.
                privacyAgreementDispatcher.disagreeAll()
                NetWorkKitUtil.clearConnectData()
                ApmsProxy.stopApmsCollection()
            }
        }
    }

    override fun onCreate(): Boolean {
        Logger.logInfo("HiVisionOobeProvider", "onCreate")
        // The provider's context can be null, and reporting false in that case means BaseAppUtil
        // is never initialised.
        val context = context
        return if (context != null) {
            initialize(context)
            true
        } else {
            Logger.logError("HiVisionOobeProvider", "context is null.")
            false
        }
    }

    override fun getCurrentArea(bundle: Bundle) {
        Logger.logInfo("HiVisionOobeProvider", "getCurrentArea CHINA")
        // The area is a fixed value, whatever the device.
        bundle.putString("currentAreaResult", "CHINA")
    }

    override fun getPrivacyStatus(bundle: Bundle) {
        // This dispatcher is constructed directly, not resolved through Koin as in
        // updatePrivacyAgreementState.
        bundle.putInt("oobeServiceEnhanceSwitchPrivacyStatus",
            PrivacyAgreementDispatcher().isUserAgreedPrivacy())
    }
}
