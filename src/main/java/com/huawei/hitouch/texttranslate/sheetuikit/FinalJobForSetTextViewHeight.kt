/*
 * Wraps the holder's animated text-view height finishing step as a no-argument function object.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

internal class FinalJobForSetTextViewHeight(
    private val holder: TextTranslateMainResultViewHolder
) : () -> Unit {

    override operator fun invoke() = holder.finalJobForSetTextViewHeightWithAnimation()
}
