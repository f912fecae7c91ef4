/*
 * Fetches notice-card data for the result page. On each call a HagRequest is taken from Koin and
 * sends a request with page type RESULT. The converter then turns the result into a list.
 */
package com.huawei.hitouch.textdetectmodule.cards.noticenew

import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.converter.NewCardDataConverter
import com.huawei.scanner.common.hagrequest.HagRequest
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class TextDetectNewCardAnalyzer : KoinComponent {
    private val newCardDataConverter by inject<NewCardDataConverter>()

    /**
     * Must run in a coroutine. Only the first converted entry is returned. A null or empty list
     * gives a default-built TextDetectUpdateCardData instead of null.
     */
    suspend fun requestHagForUpdateCardData(): TextDetectUpdateCardData {
        val request: HagRequest = get()
        val bean = request.requestForHagResult(PAGE_TYPE)
        val textDetectUpdateCardData = newCardDataConverter.convertNoticeNewCardData(bean)
        if (!textDetectUpdateCardData.isNullOrEmpty()) {
            Logger.logInfo(TAG, "textDetectUpdateCardData is not null")
            return textDetectUpdateCardData[0]
        }
        return TextDetectUpdateCardData()
    }

    companion object {
        private const val TAG = "TklAnalyzer"
        const val PAGE_TYPE = "RESULT"
    }
}
