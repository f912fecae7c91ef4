package com.huawei.scanner.resource.clipboard

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import com.huawei.base.log.Logger

/**
 * Puts text on the system clipboard.
 */
class ClipboardHelper {
    /**
     * Copies text under the given label; a null context or text copies nothing.
     */
    fun copyText(context: Context?, label: CharSequence?, text: CharSequence?) {
        if (context == null || text == null) {
            Logger.logError(TAG, "copyText: context or text is null")
            return
        }
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        if (manager == null) {
            Logger.logError(TAG, "copyText: no clipboard service")
            return
        }
        manager.setPrimaryClip(ClipData.newPlainText(label, text))
    }

    /**
     * Same as copyText, with the label first as the clipboard's description.
     */
    fun copy(context: Context?, label: CharSequence?, text: CharSequence?) {
        copyText(context, label, text)
    }

    private companion object {
        const val TAG = "ClipboardHelper"
    }
}
