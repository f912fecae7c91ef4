/*
 * Requests shop marketing data through a HAG request in the background and hands the response to
 * the injected ShopMarketingFetcher. The work runs in the injected work coroutine scope, and the
 * returned Job lets the caller wait for it or cancel it.
 */
package com.huawei.scanner.view

import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hitouch.shoppingsheetcontent.marketing.ShopMarketingFetcher
import com.huawei.scanner.common.hagrequest.HagRequest
import com.huawei.scanner.common.hagrequest.HagResponseBean
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.NetworkUtil2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

private const val TAG = "HiVisionMarketingDataFetcher"

class HiVisionMarketingDataFetcher : KoinComponent {
    private val marketingFetcher: ShopMarketingFetcher by inject()
    private val hagRequest: HagRequest by inject()
    private val scope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    /**
     * 通过hag请求营销数据, 并交给ShopMarketingFetcher保存
     */
    fun fetchMarketingData(): Job {
        return scope.launch {
            Logger.i(TAG, "fetchMarketingData begin")
            // Returns without requesting if the preset check or the switch fails, or, below, if
            // there is no network. In those cases setData is not called.
            if (!DeviceConfig.isOptbPreset() || !Switches.alwaysTrue()) {
                Logger.i(
                    TAG,
                    "oversea version, do not support shop marketing."
                )
                return@launch
            }
            if (!NetworkUtil2.isNetworkConnected()) {
                Logger.i(TAG, "updateMarketing network not connect, pass")
                return@launch
            }
            // The cast throws if the request returns any other type, which ends the coroutine
            // before setData.
            val response = hagRequest.requestForHagResult("RESULT")
                    as HagResponseBean
            marketingFetcher.setData(response)
        }
    }
}
