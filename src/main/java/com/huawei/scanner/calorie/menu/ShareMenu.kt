/*
 * Share menu entry that reports the tap to the listener, then either warns about a missing network
 * or shares the provider's bitmap. The offline path shows a short toast, reports a network error
 * and returns before any bitmap is requested. Sharing runs in the activity's lifecycle coroutine
 * scope, so it is cancelled if that lifecycle is destroyed.
 */
package com.huawei.scanner.calorie.menu

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.scanner.R
import com.huawei.scanner.calorie2.ShareResultHelper
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.hivisioncommon.calorie.BitmapProvider
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.reporter.NetworkErrorReporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

open class ShareMenu(private val activity: FragmentActivity?, private val bitmapProvider: BitmapProvider?,
         private val listener: MenuActionListener?) : MenuItem2(),
    KoinComponent {

    private val viewModel: ContextToast by inject { parametersOf(activity) }

    init {
        setMenuId(R.id.share)
        setTitleRes(R.string.recognize_result_share)
    }

    override fun performAction() {
        // The listener hears MENU_SHARE before the network check, so offline taps are reported
        // too.
        listener?.onMenuAction("MENU_SHARE")
        if (!NetworkUtil2.isNetworkConnected()) {
            viewModel.showShortRes(R.string.toast_shopping_network_no_connect_tips)
            get<NetworkErrorReporter>().reportUnknownNetworkError()
            return
        }
        shareBitmap()
    }

    protected open fun shareBitmap() {
        val activity = activity ?: return
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val optional = bitmapProvider?.getBitmap()
            // A null provider, a null Optional or an empty Optional ends the coroutine without
            // sharing anything.
            val bitmap = optional?.orElse(null) ?: return@launch
            ShareResultHelper.shareResultBitmap(activity, bitmap)
        }
    }
}
