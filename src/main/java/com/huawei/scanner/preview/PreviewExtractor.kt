/*
 * Fetches a preview frame bitmap from another process. The intent carries a binder under one extra
 * and a timestamp under another. The binder is wrapped as a PreviewReader, and the frame for that
 * timestamp is returned, or null if any step fails.
 */
package com.huawei.scanner.preview

import android.content.Intent
import android.graphics.Bitmap
import camera.preview.reader.PreviewReader
import com.huawei.base.log.Logger

class PreviewExtractor {

    fun extractPreview(intent: Intent): Bitmap? {
        val binder = intent.extras?.getBinder(BUNDLE_KEY)
        // A missing or dead binder ends the call with null before any remote call is made.
        if (binder == null || !binder.isBinderAlive) {
            Logger.logError(TAG, "binder is dead")
            return null
        }

        // A missing timestamp defaults to 0, which is still passed to the reader.
        val timeStamp = intent.getLongExtra(INTENT_KEY, 0)
        val reader = PreviewReader.PreviewReaderStub.asInterface(binder)
        if (reader == null) {
            Logger.logError(TAG, "binder is invalid")
            return null
        }

        // The frame may be null, so the log uses safe calls and logs null sizes.
        val result = reader.getPreviewFrame(timeStamp)
        Logger.logInfo(TAG, "result is $result, width: ${result?.width}, height is: ${result?.height}")
        return result
    }

    companion object {
        private const val TAG = "PreviewExtractor"

        private const val BUNDLE_KEY = "IMAGE"

        private const val INTENT_KEY = "TIMESTAMP"
    }
}
