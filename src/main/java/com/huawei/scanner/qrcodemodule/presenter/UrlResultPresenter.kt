/*
 * Opens a scanned URL in another app through an ACTION_VIEW intent and tells the user with a toast
 * when that fails. onScanStatus rejects a null URL and reports an event. It then builds the intent
 * and may pin it to a package: the VmallUtil package when VmallUtil accepts both the URL and the
 * installed version, and a fixed browser package when finishAll is set. It adds
 * FLAG_ACTIVITY_NEW_TASK unless DeviceConfig.isOptbPreset() is true. If there is no context or
 * startActivitySafely returns false, the toast names WeChat for URLs that ScanIntentFactory
 * classifies as WeChat links, and shows a generic failure otherwise.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.VmallUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import com.huawei.scanner.qrcodemodule.view2.ScanStatusPresenter
import org.koin.core.component.KoinComponent

class UrlResultPresenter : ScanStatusPresenter, KoinComponent {
    override fun onScanStatus(context: Context?, content: String?, codeScanStatus: CodeScanStatus?) {
        // The toast uses the app context when the caller passes null, so failure messages still
        // appear when there is nothing to launch from.
        val contextToast = ContextToast(context ?: BaseAppUtil.getAppContext())
        if (content == null) {
            Logger.error(TAG, "url is null")
            contextToast.showShortRes(R.string.failed_initiate_request)
            return
        }
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), 18)

        val activityIntent = Intent(Intent.ACTION_VIEW, Uri.parse(content))
        // The package is pinned only when both checks pass; otherwise the system picks the handler
        // for the URI.
        if (VmallUtil.isVmallUrl(content) && VmallUtil.isVmallVersionSupported(context)) {
            activityIntent.`package` = VmallUtil.getVmallPackageName()
        }
        if (!DeviceConfig.isOptbPreset()) {
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // open the url in the Huawei browser when the scan status asks for it
        if (codeScanStatus?.finishAll == true) {
            // This runs after the VmallUtil check, so the browser package replaces any package set
            // there.
            activityIntent.`package` = "com.huawei.browser"
        }
        // A null context skips the launch and goes straight to the failure toast.
        if (context == null || !startActivitySafely(context, activityIntent)) {
            Logger.error(TAG, "start activity failed")
            if (ScanIntentFactory.isWeChatUrl(content, 0)) {
                Logger.info(TAG, "tip use wechat open")
                contextToast.showShortRes(R.string.open_by_wechat_message)
            } else {
                contextToast.showShortRes(R.string.failed_initiate_request)
            }
        }
    }

    companion object {
        private const val TAG = "UrlResultPresenter"
    }
}
