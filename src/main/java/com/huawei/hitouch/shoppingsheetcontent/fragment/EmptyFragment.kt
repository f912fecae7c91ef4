/*
 * A fragment that satisfies the shopping result page contract while showing nothing.
 */
package com.huawei.hitouch.shoppingsheetcontent.fragment

import androidx.fragment.app.Fragment
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import java.util.Optional

class EmptyFragment : Fragment(), ShoppingResultPageContract.ResultPage {
    override fun setPresenter(presenter: ShoppingResultPageContract.Presenter?) {
    }

    /**
     * The Optional is ignored and the call always returns true.
     */
    override fun showResultPage(contentProviderResult: Optional<BaseProviderResult>): Boolean {
        return true
    }
}
