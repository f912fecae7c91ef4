package com.huawei.scanner.shoppingconvert

import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean

interface ProviderResultConverter {
    /**
     * The result may be null, so callers must check for it.
     */
    fun convert(hwResult: HwShoppingBean): ArrayList<BaseProviderResult>?
}
