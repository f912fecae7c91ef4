/*
 * Offers actions for a scanned phone number: dialing, an SMS draft, insert-or-edit of a contact,
 * or a new contact. Each action is built as an Intent and launched through startIntentSafely.
 * Device capability checks in CodeModuleUtil decide availability. If the context is null or the
 * launch fails, the ProgressView2 receives onProgress with the start-failure string.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.view2.ProgressView2
import com.huawei.scanner.qrcodemodule.view2.ScanActionPresenter
import org.koin.core.component.KoinComponent

class TelResultPresenter(private val telResultFragment: ProgressView2) :
    ScanActionPresenter, KoinComponent {
    /**
     * Enabled unless the device is Wi-Fi only, or has no voice and also cannot send SMS. For
     * example, a non-voice device that can send SMS stays enabled.
     */
    override fun isEnabled(): Boolean {
        return !CodeModuleUtil.isWifiOnly() &&
                !(CodeModuleUtil.isNonVoiceDevice() && !CodeModuleUtil.isSmsCapable())
    }

    /**
     * Stricter than isEnabled: any non-voice device returns false here, even with SMS support.
     */
    override fun isScanning(): Boolean {
        return !CodeModuleUtil.isWifiOnly() && !CodeModuleUtil.isNonVoiceDevice()
    }

    fun startIntentSafely(context: Context?, intent: Intent) {
        // A null context skips the launch and goes straight to the failure message.
        if (context == null || !startActivitySafely(context, intent)) {
            telResultFragment.onProgress(R.string.start_activity_failed)
        }
    }

    override fun callPhone(context: Context, phoneNumber: String) {
        // ACTION_DIAL only fills in the dialer; the user still places the call, so no call
        // permission is needed.
        startIntentSafely(context, Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber")))
    }

    override fun openWifi(context: Context, phoneNumber: String) {
        // Opens an SMS draft addressed to phoneNumber with an empty body.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:$phoneNumber"))
        intent.putExtra("sms_body", "")
        startIntentSafely(context, intent)
    }

    override fun openLink(context: Context, phoneNumber: String) {
        // Opens contact insert-or-edit with phoneNumber as the phone and phone_type 3.
        val intent = Intent("android.intent.action.INSERT_OR_EDIT").apply {
            type = "vnd.android.cursor.item/person"
            putExtra("phone", phoneNumber)
            putExtra("phone_type", 3)
        }
        startIntentSafely(context, intent)
    }

    override fun openEmail(context: Context, phoneNumber: String) {
        // Inserts a new contact with phoneNumber stored as the phone extra.
        val intent = Intent(Intent.ACTION_INSERT).apply {
            type = "vnd.android.cursor.dir/person"
            putExtra("phone", phoneNumber)
        }
        startIntentSafely(context, intent)
    }
}
