/*
 * Hands a response delivered through setData to a coroutine waiting in getData, with the
 * textBannerResult field as their only shared state. setData converts a non-null response and
 * stores it, and getData checks that field every 20 ms. getData returns null if 8000 ms pass
 * first.
 */
package com.huawei.hitouch.textdetectmodule.banner

import com.huawei.base.log.Logger
import com.huawei.scanner.common.hagrequest.HagResponseBean
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class TextMarketingFetcher : KoinComponent {
    companion object {
        private const val TAG = "TextMarketingFetcher"
        private const val WAIT_RESULT_TIMEOUT = 8000L
        private const val CHECK_RESULT_INTERVAL = 20L
    }

    /**
     * Null means nothing is stored yet; setData(null) writes null, so a waiting getData keeps
     * polling until the timeout.
     */
    private var textBannerResult: TextBannerResult? = null

    // Polls until setData has delivered a result, or gives up after the timeout.
    suspend fun getData(): TextBannerResult? {
        return withTimeoutOrNull(WAIT_RESULT_TIMEOUT) {
            Logger.logInfo(TAG, "getData enter")
            while (textBannerResult == null) {
                delay(CHECK_RESULT_INTERVAL)
            }
            Logger.logInfo(TAG, "getData end")
            textBannerResult
        }
    }

    fun setData(bean: HagResponseBean?) {
        Logger.logInfo(TAG, "setData")
        textBannerResult = bean?.let {
            // The converter is fetched from Koin only when a non-null response arrives.
            val textBannerResultConverter: TextBannerResultConverter by inject()
            textBannerResultConverter.convertToTextBannerResult(it)
        }
    }
}
