/*
 * Builds digest card data for the current trigger. getDigestText reads the trigger action name
 * from the injected TriggerInfo and hands it to DigestDataConverter to get the digest text. The
 * same converter then turns that text into a DigestNativeCardData.
 */
package com.huawei.hitouch.textdetectmodule.view

import androidx.lifecycle.ViewModel
import app.trigger.TriggerInfo
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.util.DigestDataConverter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ServiceCardContentViewModel : ViewModel(), KoinComponent {
    private val contentSensorPageAnalyzer by inject<TriggerInfo>()
    private val digestDataConverter by inject<DigestDataConverter>()
    /**
     * Custom getter with no backing field, so every read repeats the lookup and conversion for
     * whatever the trigger reports at that moment.
     */
    val digestServiceCardData: DigestNativeCardData?
        get() = digestDataConverter.convertDigestTextToDataBean(getDigestText())
    var hasSuccessCollect = false

    private fun getDigestText(): String {
        Logger.logInfo(TAG, "[getDigestText] data start")
        val data = contentSensorPageAnalyzer.getTriggerActionName()
        Logger.logDebug(TAG, "[getDigestText] data is $data")
        return digestDataConverter.getDigestText(data)
    }

    companion object {
        private const val TAG = "ServiceCardContentViewModels"
    }
}
