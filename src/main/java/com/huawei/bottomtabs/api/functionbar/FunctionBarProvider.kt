/*
 * Declares an ARouter-discoverable service that builds a FunctionBarHost for an activity, and a
 * helper to look that service up.
 */
package com.huawei.bottomtabs.api.functionbar

import androidx.fragment.app.FragmentActivity
import app.core.ARouterProvider
import com.alibaba.android.arouter.launcher.ARouter

interface FunctionBarProvider : ARouterProvider {

    fun createFunctionBar(functionBarActivity: FragmentActivity): FunctionBarHost

    companion object {
        // routerpath使用如下格式：/module name/service name
        const val functionBarProviderPath = "/BottomTabBarModule/FunctionBarProvider"

        /**
         * Resolves through ARouter on every read, and the safe cast yields null when navigation
         * returns nothing of this type.
         */
        val provider: FunctionBarProvider?
            get() = ARouter.getInstance().build(FunctionBarProvider.functionBarProviderPath).navigation() as? FunctionBarProvider
    }
}
