/*
 * Turns a parsed email code into a send-to intent. codeStr holds the address, or an empty string
 * when the code had none. The mail-app check runs first, so the fallback text page is chosen
 * before any mail intent is built.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.codescanmodule.entities.EmailInfo
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil

/**
 * Opens a new mail to the code's address with its subject and body. Without a mail app the
 * address is shown as text.
 */
class EmailInfoHandler(
    private val emailInfo: EmailInfo,
    rect: Rect?,
    private val scanStatus: CodeScanStatus
) : BaseCloudInfoHandler(emailInfo.address ?: "", rect) {

    override suspend fun buildIntent(): Intent {
        Logger.logInfo(TAG, "handle")
        // With no mail app the intent would have no target, so the address is shown as text along
        // with the scan status.
        if (!PackageManagerUtil.hasEmailApp(CodeModuleUtil.getContext())) {
            return buildFallbackIntent("text", codeStr, scanStatus)
        }
        // The address is appended as it stands; an empty one yields just "mailto:". Subject and
        // body are added only when present.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + codeStr))
        emailInfo.subject?.let { intent.putExtra(Intent.EXTRA_SUBJECT, it) }
        emailInfo.body?.let { intent.putExtra(Intent.EXTRA_TEXT, it) }
        intent.putExtra("QrcodeRect", rect)
        intent.putExtra("qrcodeMode", "email")
        return intent
    }

    companion object {
        private const val TAG = "EmailInfoHandler"
    }
}
