/*
 * Builds an H5ProviderResult for the provider at the given index of a HwShoppingBean. The result
 * holds a copy of that provider's info, the URL and provider name of the matching shopping entry,
 * and the bean's rect.
 */
package com.huawei.scanner.shoppingconvert

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.shopcommonmodule.bean.H5ProviderResult
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean

object H5DataConverter {
    fun convertProviderResult(hwResult: HwShoppingBean, index: Int): H5ProviderResult {
        Logger.logInfo("H5DataConverter", "convertProviderResult")
        val providerResult = H5ProviderResult()
        // The index must fall within the provider list; a null list becomes empty, so any index
        // then throws.
        val providerInfo = hwResult.result.getProvidersInfo().orEmpty()[index]   // 拿到provider对象
        providerResult.providerInfo = providerInfo.copy()
        val shoppingInfoList = hwResult.result.getShoppingInfo().orEmpty()
        // The loop does not stop at the first match, so the last shop entry whose provider equals
        // the provider name wins. If none match, h5Url and providerName stay unset.
        // TextUtils.equals treats two nulls as equal.
        for (shopBean in shoppingInfoList) {
            if (TextUtils.equals(shopBean.provider, providerInfo.name)) {
                val h5Url = shopBean.url ?: ""
                providerResult.h5Url = h5Url
                val providerName = shopBean.provider ?: ""
                providerResult.providerName = providerName
            }
        }
        providerResult.rect = hwResult.result.rect

        return providerResult
    }
}
