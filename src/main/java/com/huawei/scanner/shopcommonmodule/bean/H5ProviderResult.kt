/*
 * Carries an H5 page address for a detected area, with a mutable flag for whether it has loaded
 * and a provider name that may be null.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo

/**
 * H5 feature provider entity
 */
class H5ProviderResult(
    rect: Rect? = null,
    providerInfo: ProviderInfo = ProviderInfo(),
    var h5Url: String = "",
    favoriteApp: String = "",
    var hasLoaded: Boolean = false,
    var providerName: String? = ""
): BaseProviderResult(rect, providerInfo, favoriteApp) {

    /**
     * Only providerInfo is printed; h5Url, hasLoaded and providerName are left out.
     */
    override fun toString(): String {
        return "H5ProviderResult{" +
                "ProviderInfo='$providerInfo'"+"}"
    }
}
