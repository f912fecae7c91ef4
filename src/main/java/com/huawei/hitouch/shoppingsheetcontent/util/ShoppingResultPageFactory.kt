/*
 * Maps a provider result to the result page that will display it, choosing by the result's runtime
 * type. Native card, H5 and Petal results each get a new fragment bound to the parent view given
 * at construction; any other result gets an empty fragment.
 */
package com.huawei.hitouch.shoppingsheetcontent.util

import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.hitouch.shoppingsheetcontent.fragment.EmptyFragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingH5Fragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingNativeFragment
import com.huawei.hitouch.shoppingsheetcontent.fragment.ShoppingPetalFragment
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.H5ProviderResult
import com.huawei.scanner.shopcommonmodule.bean.NativeCardProviderResult
import com.huawei.scanner.shopcommonmodule.bean.PetalResult

class ShoppingResultPageFactory(private val parentHolder: ShoppingContract.View) {

    fun createShoppingResultPage(baseProviderResult: BaseProviderResult): ShoppingResultPageContract.ResultPage {
        // A new page is built on every call, so calling twice with one result yields two distinct
        // fragments.
        return when(baseProviderResult) {
            is NativeCardProviderResult -> ShoppingNativeFragment(parentHolder)
            is H5ProviderResult -> ShoppingH5Fragment(parentHolder)
            is PetalResult -> ShoppingPetalFragment(parentHolder)
            else -> EmptyFragment()
        }
    }
}
