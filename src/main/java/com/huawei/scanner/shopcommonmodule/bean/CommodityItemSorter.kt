/*
 * Moves up to two items whose store package equals favoriteApp to the front of the list, in place.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.text.TextUtils
import java.util.Collections

object CommodityItemSorter {
    @JvmStatic
    fun sort(items: ArrayList<CommodityItem>, favoriteApp: String) {
        val size = items.size
        var pres = 0
        var i = 0
        // Stops once pres reaches 2; each swap also reorders other items.
        while (i < size && pres <= 1) {
            if (TextUtils.equals(items[i].storePackageName, favoriteApp)) {
                Collections.swap(items, pres++, i)
            }
            i++
        }
    }
}
