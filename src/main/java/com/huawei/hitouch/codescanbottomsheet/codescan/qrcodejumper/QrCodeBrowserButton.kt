/*
 * Service button that reports the click with code 0 and then opens the scanned code text as a URI
 * through an ACTION_VIEW intent; its title and icon come from app resources.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan.qrcodejumper

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.codescan.reporter.QrCodeServiceReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class QrCodeBrowserButton : QrCodeService, KoinComponent {
    override val serviceTitle
        get() = BaseAppUtil.getAppContext().resources.getString(R.string.qr_code_jumper_browser_url)

    override val serviceLabelRes: Int
        get() = R.drawable.ic_worldclock

    override fun startService(qrCode: String, context: Context?) {
        get<QrCodeServiceReporter>().reportClickQrCode(0)
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(qrCode))
        // The NEW_TASK flag lets the intent start from a context that need not be an Activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // With a null context nothing is launched, but the click has already been reported.
        context?.startActivitySafely(intent)
    }
}
