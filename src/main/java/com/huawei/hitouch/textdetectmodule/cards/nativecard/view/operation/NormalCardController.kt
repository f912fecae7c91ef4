/*
 * Opens the app or web page behind a normal card's AppData. openApp checks deep-link support first
 * and builds a hiaction launchapp URI for NativeJumpActivityStrategy; otherwise it hands the plain
 * url to the injected ThirdPartyJumper. Both strategies are injected lazily through Koin.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.AppData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.encodeUri
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class NormalCardController : KoinComponent {

    companion object {
        private const val TAG = "NormalCardController"
    }

    private val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()

    private val nativeThirdUrlJumpStrategy: ThirdPartyJumper by inject()

    fun directOpenApp(context: Context, appData: AppData) {
        Logger.logInfo(TAG, "directOpenApp")
        // Only the deep link goes through encodeUri before it becomes the url query parameter;
        // packageName is inserted as it is.
        val uri = "hiaction://com.huawei.hiaction/launchapp?pkg=${appData.packageName}&url=${appData.deepLink.encodeUri()}"
        nativeJumpActivityStrategy.jumpActivity(context, uri)
    }

    fun openApp(context: Context, appData: AppData) {
        Logger.logInfo(TAG, "openApp")
        Logger.logDebug(TAG, appData.toString())
        // The support check takes a context, so the result can depend on the device as well as on
        // the data.
        if (appData.isSupportDeepLink(context)) {
            directOpenApp(context, appData)
        } else {
            nativeThirdUrlJumpStrategy.jumpToThird(context, appData.url)
        }
    }

}
