/*
 * Turns a cloud shopping response into the list of provider results the adapter shows. convert
 * walks the provider entries by index and picks a converter from each entry's name: the H5
 * converter, the native card converter, or an EmptyProviderResult. Empty results are dropped, so
 * the list can be shorter than the provider list. hasTaobaoOffer and hasJdOffer scan the separate
 * shopping entries, and their answer changes how the matching provider is converted.
 */
package com.huawei.scanner.convert

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.WebSettingsHelper
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.EmptyProviderResult
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean
import com.huawei.scanner.shoppingconvert.H5DataConverter
import com.huawei.scanner.shoppingconvert.NativeCardDataConverter2
import com.huawei.scanner.shoppingconvert.ProviderResultConverter

/**
 * HwCloud的识别结果转化成适配器使用结果类
 *
 */
class ShoppingResultConverterImpl : ProviderResultConverter {

    /**
     * Returns an empty list when bean or its result is null. Output keeps the order of the
     * provider entries. Example: providers [淘宝, 京东, other], with offers that have URLs for both 淘宝
     * and 京东 and WebView enabled, give [H5 result for index 0, native result for index 2].
     */
    override fun convert(bean: HwShoppingBean?): ArrayList<BaseProviderResult> {
        val providerResultList = ArrayList<BaseProviderResult>()
        if (bean != null && bean.result != null) {
            // The length is read once, and the loop then re-reads getProvidersInfo() for each
            // index.
            val length = bean.result.getProvidersInfo().orEmpty().size
            Logger.logInfo(TAG, "HwCloudCommodityLength=${bean.result.getShoppingInfo().orEmpty().size}, providersInfoNum=$length")
            for (index in 0 until length) {
                val providerName: String? = bean.result.getProvidersInfo().orEmpty()[index].name
                val baseProviderResult: BaseProviderResult =
                        when (providerName) {
                            PROVIDER_NAME_TAOBAO -> {
                                // This checks the shopping entries, not this provider entry, so
                                // any 淘宝 offer with a URL anywhere in the response sends this
                                // provider down the H5 path.
                                if (hasTaobaoOffer(bean)) {
                                    // Without WebView, continue skips the provider entirely; it
                                    // does not fall back to the native card.
                                    if (WebSettingsHelper.isWebViewEnabled()) {
                                        H5DataConverter.convertProviderResult(bean, index)
                                    } else {
                                        // WebView不可用时不展示淘宝的offer
                                        continue
                                    }
                                } else {
                                    NativeCardDataConverter2.convertProviderResult(bean, index)
                                }
                            }
                            PROVIDER_NAME_JD -> {
                                // A 京东 offer with a URL turns this provider into an empty result,
                                // so it is left out of the list.
                                if (hasJdOffer(bean)) {
                                    // 对于京东，如果有offer，则把京东的offer当成空数据样式
                                    EmptyProviderResult()
                                } else {
                                    NativeCardDataConverter2.convertProviderResult(bean, index)
                                }
                            }
                            PROVIDER_NAME_PETAL -> {
                                // Petal entries always give an empty result, so they are never
                                // added.
                                EmptyProviderResult()
                            }
                            else -> {
                                NativeCardDataConverter2.convertProviderResult(bean, index)
                            }
                        }
                // EmptyProviderResult works as a "leave this provider out" marker.
                if (baseProviderResult !is EmptyProviderResult) {
                    providerResultList.add(baseProviderResult)
                }
            }
        }
        return providerResultList
    }

    /**
     * 判断云端后台返回数据中是否有淘宝的offer且淘宝的offer链接不为空
     *
     * @param bean 云端后台返回数据
     * @return true：有淘宝的offer/false：没有淘宝的offer/链接为空
     */
    private fun hasTaobaoOffer(bean: HwShoppingBean): Boolean {
        // A null shopping list counts as empty and returns false. TextUtils treats a null provider
        // as not equal and a null URL as empty, so neither counts as an offer.
        for (shoppingInfo in bean.result.getShoppingInfo().orEmpty()) {
            if (TextUtils.equals(shoppingInfo.provider, PROVIDER_NAME_TAOBAO_ZH) &&
                    !TextUtils.isEmpty(shoppingInfo.url)) {
                return true
            }
        }
        return false
    }

    /**
     * 判断云端后台返回数据中是否有京东的offer且京东的offer链接不为空
     *
     * @param bean 云端后台返回数据
     * @return true：有京东的offer/false：没有京东的offer/链接为空
     */
    private fun hasJdOffer(bean: HwShoppingBean): Boolean {
        // Same scan as hasTaobaoOffer, matched against the 京东 name; it returns on the first match.
        for (shoppingInfo in bean.result.getShoppingInfo().orEmpty()) {
            if (TextUtils.equals(shoppingInfo.provider, PROVIDER_NAME_JD_ZH) &&
                    !TextUtils.isEmpty(shoppingInfo.url)) {
                return true
            }
        }
        return false
    }

    /**
     * The *_ZH names are compared with shoppingInfo.provider, and the others with the provider
     * entry names.
     */
    companion object {
        private const val TAG = "HwCloudToProviderResultConverterImpl"

        private const val PROVIDER_NAME_TAOBAO = "淘宝"

        private const val PROVIDER_NAME_TAOBAO_ZH = "淘宝"

        private const val PROVIDER_NAME_JD = "京东"

        private const val PROVIDER_NAME_PETAL = "Petal"

        private const val PROVIDER_NAME_JD_ZH = "京东"
    }
}
