/*
 * Wraps an already-built view so it can be set as a card's content, and reports a fixed tag.
 */
package com.huawei.hitouch.textdetectmodule.cards.appdownload.view

import android.view.View
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.CardContent

/**
 * App default layout populate
 *
 */
class AppDownloadCardContent(val cardContentView: View) : CardContent {
    override fun getView(): View = cardContentView
    override fun getTag(): String = TAG

    companion object {
        private const val TAG = "AppDownloadCardContent"
    }
}
