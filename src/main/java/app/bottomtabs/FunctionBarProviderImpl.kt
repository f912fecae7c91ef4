/*
 * Exposes, under an ARouter route path, a factory that builds a new FunctionBarServiceImpl bound
 * to the given activity on every call.
 */
package app.bottomtabs

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.bottomtabs.api.functionbar.FunctionBarHost
import com.huawei.bottomtabs.api.functionbar.FunctionBarProvider

@Route(path = "/BottomTabBarModule/FunctionBarProvider")
class FunctionBarProviderImpl : FunctionBarProvider {
    override fun createFunctionBar(activity: FragmentActivity): FunctionBarHost {
        return FunctionBarServiceImpl(activity)
    }
}
