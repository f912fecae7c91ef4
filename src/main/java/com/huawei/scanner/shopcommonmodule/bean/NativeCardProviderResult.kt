/*
 * Carries the CommodityItem list shown on a native card, together with the base rect, provider
 * info and favorite app; the list starts empty but may be set to null.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo

/**
 *  Native card feature provider entity
 */
class NativeCardProviderResult(
    rect: Rect? = null,
    providerInfo: ProviderInfo = ProviderInfo(),
    var commodityItems: ArrayList<CommodityItem>? = arrayListOf(),
    favoriteApp: String = ""
) : BaseProviderResult(rect, providerInfo, favoriteApp) {
    /**
     * Prints only providerInfo, never the commodity list.
     */
    override fun toString(): String {
        return "NativeCardProviderResult{" +
                "ProviderInfo='$providerInfo'"+"}"
    }
}
