/*
 * A view model that holds no state or behaviour other than a private log tag.
 */
package com.huawei.hitouch.texttranslate.sheetuikit.mvvm

import androidx.lifecycle.ViewModel

/**
 * [TextTranslateViewModel]
 */
internal class TextTranslateViewModel : ViewModel() {

    companion object {
        private const val TAG = "TextTranslateViewModel"
    }
}
