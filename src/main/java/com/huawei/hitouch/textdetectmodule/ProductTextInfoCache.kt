/*
 * Holds one list of product text info. Setting replaces the whole list, and getting returns a
 * copy, so callers cannot change the stored list.
 */
package com.huawei.hitouch.textdetectmodule

import shop.product.info.match.ProductTextInfo

class ProductTextInfoCache {
    private var markedProductInfos: ArrayList<ProductTextInfo> = ArrayList()

    fun clearProductTextInfoCache() {
        markedProductInfos.clear()
    }

    var productTextInfoCache: List<ProductTextInfo>
        get() = markedProductInfos.toList()
        set(productTextInfo) {
            markedProductInfos.clear()
            markedProductInfos.addAll(productTextInfo)
        }
}
