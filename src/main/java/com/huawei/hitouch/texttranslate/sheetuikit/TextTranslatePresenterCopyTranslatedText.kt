/*
 * Shows a centered toast with the toast_copied string; because the function is suspend, it can
 * only be called from a coroutine.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.content.Context
import com.huawei.hitouch.texttranslate.R
import com.huawei.scanner.basicmodule.util.toast.ToastUtil

internal suspend fun copyTranslatedTextToast(context: Context) {
    ToastUtil.showCenterToast(context, R.string.toast_copied)
}
