package com.huawei.scanner.shoppingconvert

import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean

interface ProviderResultConverter {
    /**
     * The provider results of the bean; empty when the bean or its result is null.
     */
    fun convert(hwResult: HwShoppingBean?): ArrayList<BaseProviderResult>
}
