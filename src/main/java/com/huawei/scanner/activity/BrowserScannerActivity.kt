/*
 * A scanner screen that closes itself when a particular broadcast arrives. onCreate registers
 * fusionStatusReceiver for the action in the filter, any matching broadcast calls finish(), and
 * onDestroy unregisters the receiver. The register and unregister helpers share the isRegistered
 * flag, so each runs at most once per registration.
 */
package com.huawei.scanner.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.scanner.view.ScannerActivity

public class BrowserScannerActivity : ScannerActivity() {
    /**
     * Keeps registerReceiver and unregisterReceiver paired, because unregistering a receiver that
     * is not registered throws IllegalArgumentException.
     */
    private var isRegistered = false

    private val fusionStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            Logger.logInfo("BrowserScannerActivity", "onReceive finish")
            // The intent's content is ignored, so any broadcast on the registered action closes
            // the screen.
            finish()
        }
    }

    private fun registerPrivacyReceiver() {
        if (!isRegistered) {
            Logger.logInfo("BrowserScannerActivity", "registerReceiver")
            val filter = IntentFilter("com.huawei.vassistant.privacystatement_changed")
            registerReceiver(fusionStatusReceiver, filter)
            isRegistered = true
        }
    }

    private fun unregisterPrivacyReceiver() {
        if (isRegistered) {
            Logger.logInfo("BrowserScannerActivity", "unregisterReceiver")
            unregisterReceiver(fusionStatusReceiver)
            isRegistered = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo("BrowserScannerActivity", "onCreate $this")
        super.onCreate(savedInstanceState)
        registerPrivacyReceiver()
    }

    override fun onDestroy() {
        Logger.logInfo("BrowserScannerActivity", "onDestroy $this")
        super.onDestroy()
        unregisterPrivacyReceiver()
    }

    public companion object {

    }
}
