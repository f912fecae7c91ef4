/*
 * Stands for a provider result with no feature data of its own; every constructor argument has a
 * default, so it can be built bare.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo

/**
 * Empty feature provider
 */
class EmptyProviderResult(
    rect: Rect? = null,
    providerInfo: ProviderInfo = ProviderInfo(),
    favoriteApp: String = ""
): BaseProviderResult(rect, providerInfo, favoriteApp) {
    /**
     * A fixed label, with no field values.
     */
    override fun toString(): String {
        return "EmptyProviderResult"
    }
}
