/*
 * Carries a JS template address and its data string on top of the base provider fields; both are
 * mutable and start empty.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo

/**
 * JS template feature provider
 */
class PetalResult(
        rect: Rect? = null,
        providerInfo: ProviderInfo = ProviderInfo(),
        favoriteApp: String = "",
        var jsTemplateUrl: String = "",
        var jsData: String = ""
) : BaseProviderResult(rect, providerInfo, favoriteApp) {
    /**
     * Only providerInfo is printed; jsTemplateUrl and jsData stay out.
     */
    override fun toString(): String {
        return "PetalResult{" +
                "ProviderInfo='$providerInfo'" + "}"
    }
}
