/*
 * Suspends for 500 ms, then tags the request type as auto and has the holder's presenter translate
 * the text.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.text.Editable
import kotlinx.coroutines.delay

internal suspend fun afterTextChangedTranslate(holder: TextTranslateMainResultViewHolder, text: Editable?) {
    delay(500)
    holder.textTranslateBigDataReporter?.setTextTranslateRequestType("auto")
    holder.textTranslatePresenter?.startTranslate(text.toString())
}
