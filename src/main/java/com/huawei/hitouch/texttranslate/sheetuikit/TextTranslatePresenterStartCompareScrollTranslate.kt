/*
 * Starts scroll translation from the given activity whenever invoked, always with a null second
 * argument and true as the final flag.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import androidx.fragment.app.FragmentActivity
import com.huawei.hitouch.appcommon.translate.ScrollTranslateStarter

/**
 * 跳转对比翻译.
 */
internal class TextTranslatePresenterStartCompareScrollTranslate(private val activity: FragmentActivity) :
    Function0<Unit> {
    override fun invoke() {
        ScrollTranslateStarter.startScrollTranslate(activity, null, true)
    }
}
