/*
 * Opens a scanned result either as an app deep link or as a web page, after going through the
 * keyguard unlock step. Each public method wraps the jump in a ContinueCallback and hands it to
 * the injected UnlockController. The intent is built and started only inside onContinue, when that
 * controller calls it.
 */
package com.huawei.scanner.qrcodemodule.result

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.qrcodemodule.callback.StateCallback
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class JumpAssistant : KoinComponent {
    private val jumpController: UnlockController by inject()

    private fun toHttpsUrl(url: String): String {
        var realUrl = url
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            while (realUrl.startsWith("/")) {
                realUrl = StringBuilder(realUrl).deleteCharAt(0).toString()
            }
            realUrl = "https://$realUrl"
        }
        return realUrl
    }

    fun openApp(
        activity: Activity,
        deepLinkUrl: String,
        jumpAppListener: StateCallback
    ) {
        Logger.i("JumpAssistant", "openApp")
        val action = DeepLinkJumpAction(activity, jumpAppListener, deepLinkUrl)
        jumpController.unlockWithActivity(activity, action)
    }

    fun openUrl(
        activity: Activity,
        webUrl: String
    ) {
        Logger.i("JumpAssistant", "openUrl")
        // Empty URLs never reach the unlock controller.
        if (TextUtils.isEmpty(webUrl)) {
            return
        }
        val action = H5JumpAction(activity, this, webUrl)
        jumpController.unlockWithActivity(activity, action)
    }

    private class DeepLinkJumpAction internal constructor(
        private val activity: Activity,
        private val jumpAppListener: StateCallback,
        private val deepLinkUrl: String
    ) : ContinueCallback {
        override fun onContinue() {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // CATEGORY_BROWSABLE limits resolution to activities that accept links opened from a
            // browser.
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            intent.data = Uri.parse(deepLinkUrl)
            // The listener hears false when startActivitySafely reports failure and true
            // otherwise, so it gets exactly one call per onContinue.
            if (!startActivitySafely(activity, intent)) {
                Logger.e("JumpAssistant", "jump to jd app occurs exception." + System.lineSeparator())
                jumpAppListener.onStateChanged(false)
                return
            }
            Logger.i("JumpAssistant", "start app")
            jumpAppListener.onStateChanged(true)
        }
    }

    private class H5JumpAction internal constructor(
        private val activity: Activity,
        private val jump: JumpAssistant,
        private val webUrl: String
    ) : ContinueCallback {
        override fun onContinue() {
            // Holds the outer JumpAssistant only to reach its private toHttpsUrl.
            BaseAppUtil.openBrowserUrl(activity, jump.toHttpsUrl(webUrl), false)
            Logger.i("JumpAssistant", "start H5 view")
        }
    }
}
