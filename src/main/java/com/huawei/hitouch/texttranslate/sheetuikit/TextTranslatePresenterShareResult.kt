/*
 * When resumed through onContinue, sends the stored text as a plain-text ACTION_SEND intent
 * through a system chooser titled with the share string.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.app.Activity
import android.content.Intent
import com.huawei.hitouch.texttranslate.R
import com.huawei.scanner.keyguard.unlock.ContinueCallback

class TextTranslatePresenterShareResult internal constructor(
    private val shareInfo: String,
    private val activity: Activity
) : ContinueCallback {
    override fun onContinue() {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareInfo)
        shareIntent.type = "text/plain"
        // Wrapping the intent in createChooser makes the user pick a target every time instead of
        // falling back to a default app.
        activity.startActivity(
            Intent.createChooser(
                shareIntent,
                activity.resources.getString(R.string.action_share)
            )
        )
    }
}
