/*
 * Opens a system chooser to share one URI. The intent gives the receiving app read and write
 * access to the URI. Its MIME type comes from the content resolver, with text/plain as the
 * fallback. The chooser is started through startActivitySafely only when the context is non-null.
 */
package com.huawei.base.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object ShareUtil {
    fun shareFile(context: Context?, fileUri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_STREAM, fileUri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        intent.type = context?.contentResolver?.getType(fileUri) ?: "text/plain"
        val chooser = Intent.createChooser(intent, "share")
        context?.let {
            it.startActivitySafely(chooser)
        }
    }
}
