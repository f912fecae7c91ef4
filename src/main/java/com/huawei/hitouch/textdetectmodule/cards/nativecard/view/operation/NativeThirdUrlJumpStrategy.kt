/*
 * Opens a web URL in whatever app handles Intent.ACTION_VIEW, once the keyguard unlock flow allows
 * it to continue. A blank URL is logged and dropped before unlock is requested. Inside the
 * continue callback the jump toast is shown, and then the view intent is started through
 * startActivitySafely.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.toast.ToastCallback
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class NativeThirdUrlJumpStrategy : ThirdPartyJumper, KoinComponent {

    /**
     * Resolved from Koin only when the first toast is shown, so a strategy that never jumps never
     * looks it up.
     */
    private val riskControlToastModel: ToastCallback by lazy { get<ToastCallback>() }

    companion object {
        private const val TAG = "ThirdUrlJumpStrategy"

        private const val EVENT_ID_FOR_BIG_REPORT = "EventID: "

        private const val EVENT_JUMP_TO_THIRD = 504

        private const val DIRECTION_TXT_CONFIRM_APPEAR = "{direction:txt, Confirm:appear}"

        private const val DIRECTION_TXT_CONFIRM_OK = "{direction:txt, Confirm:ok}"

        private const val DIRECTION_TXT_CONFIRM_CANCEL = "{direction:txt, Confirm:cancel}"
    }

    private fun jumpToBrowser(context: Context, url: String) {
        if (url.isBlank()) {
            Logger.logWarn(TAG, "jumpToBrowser url is empty")
            return
        }
        // The controller is fetched again on each call. The intent is built and started only from
        // onContinue, so nothing opens until the unlock flow calls back.
        val unlockController: UnlockController = get()
        unlockController.unlockScreen(object : ContinueCallback {
            override fun onContinue() {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                // The toast is shown before the activity starts, while the context is still in
                // front.
                riskControlToast(context)
                context.startActivitySafely(intent)
            }
        })
    }

    internal fun riskControlToast(context: Context) {
        riskControlToastModel.showJumpToast(context)
    }

    /**
     * Always returns true, even when the URL was blank or the unlock never continues, so callers
     * cannot use the result to detect failure.
     */
    override fun jumpToThird(context: Context, url: String): Boolean {
        Logger.debugCheck(TAG, "jumpToThirdUrl getUserAllowGotoThirdApp")
        jumpToBrowser(context, url)
        return true
    }
}
