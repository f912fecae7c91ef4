/*
 * Opens an app's detail page for a package through ActivityUtil.callAppDetail. It returns that
 * call's result and logs when the call reports failure.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil

class NativeOpenMarketStrategy {

    fun openMarket(context: Context, targetPacket: String): Boolean {
        if (ActivityUtil.callAppDetail(targetPacket, context)) {
            return true
        }
        Logger.logInfo(TAG, "open Huawei Market failed")
        return false
    }

    companion object {
        private const val TAG = "OpenMarketStrategy"
    }
}
