/*
 * Opens the text translation screen with the given text as EXTRA_PROCESS_TEXT, and adds the last
 * source recorded through recordSource when there is one.
 */
package com.huawei.scanner.textaction

import android.app.Activity
import android.content.Intent
import com.huawei.base.ui.widget.jump.JumpActions
import com.huawei.scanner.activity.HiVisionTextTranslateActivity

class TextTranslateLauncher: JumpActions {
    /**
     * The value is never cleared after a launch, so a recorded source goes with every later
     * translation until it is replaced.
     */
    private var pendingSource: String? = null

    override fun startTranslate(activity: Activity, text: String) {
        val translateIntent = Intent(activity, HiVisionTextTranslateActivity::class.java)
        translateIntent.putExtra(Intent.EXTRA_PROCESS_TEXT, text)
        pendingSource?.let {
            translateIntent.putExtra("source_key", it)
        }
        activity.startActivityForResult(translateIntent, 0)
    }

    override fun recordSource(source: String) {
        pendingSource = source
    }
}
