/*
 * Service button that reports the click with code 1, then copies the scanned code text to the
 * system clipboard as plain text and shows a centered toast.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcodejumper

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.reporter.QrCodeServiceReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.toast.ToastUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class QrCodeCopyTextButton : QrCodeService, KoinComponent {
    override val serviceTitle
        get() = BaseAppUtil.getAppContext().resources.getString(R.string.qr_code_copy_url)

    override val serviceLabelRes: Int
        get() = R.drawable.ic_copy_text

    override fun startService(qrCode: String, context: Context?) {
        get<QrCodeServiceReporter>().reportClickQrCode(1)
        // The as? cast yields null when context is null or the returned service is not a
        // ClipboardManager.
        val cmb = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        // Without a clipboard, nothing is copied and no toast is shown, though the click was still
        // reported.
        if (cmb != null) {
            // The clip label is null; only the code text is stored.
            val clipData = ClipData.newPlainText(null, qrCode)
            cmb.setPrimaryClip(clipData)
            ToastUtil.showCenterToast(context, R.string.toast_copied)
        }
    }
}
