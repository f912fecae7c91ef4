/*
 * Asks the cloud service to transform a shopping URL. provideTranslateUrlResult fills a map with
 * device and OS fields, country "CN", category "transformUrl", the ability id and the URL.
 * postHwServerToTransUrl then refreshes httpApi through the base class. It returns a Flowable that
 * runs the request on the computation scheduler when subscribed.
 */
package com.huawei.scanner.shoppingmodule.httpconnect

import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.result.BasicResult
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

class JdUrlTransServerClient<T : BasicResult> : BaseShoppingServerClient() {

    companion object {
        private const val TAG = "ShoppingServerClient"
    }

    override val grsKey: String
        get() = CloudServiceType.SHOPTEST.toString()

    override val path: String
        get() = "/hivision/api/domesticv1/"

    fun provideTranslateUrlResult(
        hagAbilityId: String,
        unTransformedUrl: String
    ): Flowable<T> {
        // Initial capacity 16 leaves room for the device fields plus the seven keys set below.
        val cardInfoMap: MutableMap<String, String> = HashMap(16)
        OsInfoUtil.fillDeviceInfo(cardInfoMap)
        cardInfoMap["emuiVer"] = OsInfoUtil.getEmuiVersion()
        cardInfoMap["hmosVer"] = OsInfoUtil.getHmOsVersion()
        cardInfoMap["osBrand"] = OsInfoUtil.getOsBrand()
        cardInfoMap["countryCode"] = "CN"
        cardInfoMap["category"] = "transformUrl"
        cardInfoMap["hagAbilityId"] = hagAbilityId
        cardInfoMap["unTransformedUrl"] = unTransformedUrl
        Logger.logInfo(TAG, "performance provideTranslateUrlResult postToHwServer")
        return postHwServerToTransUrl(cardInfoMap)
    }

    private fun postHwServerToTransUrl(
        cardInfoMap: Map<String, String>
    ): Flowable<T> {
        initHttpApi()
        val shoppingUrlTransRequestWrapper = ShoppingTransUrlRequestWrapper()
        // The emitted TAG is only a trigger that map ignores, so each subscription sends one
        // request off the caller's thread.
        return Flowable.just(TAG)
            .subscribeOn(Schedulers.computation())
            .map {
                // httpApi is read when map runs, so it sees whatever initHttpApi last assigned.
                shoppingUrlTransRequestWrapper.requestForShoppingTransUrlResult(
                    httpApi,
                    cardInfoMap
                )
            } as Flowable<T>
    }
}
