/*
 * Saves camera frames as JPEG files for debugging, and only while the debugMode preference is set.
 * The frame's timestamp is taken on the calling thread. The YUV-to-bitmap conversion and the file
 * write then run on the IO dispatcher, into a HiVisionScan folder under the app's external files.
 * SwingRecorder also uses currentTimestamp to name its files.
 */
package com.huawei.scanner.swingrecorder

import android.graphics.Bitmap
import android.graphics.ImageFormat
import com.huawei.base.util.FileUtil2
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.YUVUtil
import com.huawei.scanner.bytepool.BitmapHolder
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal object HiVisionRecorder {
    /**
     * The scope is never cancelled. Because it runs on the IO dispatcher, several saves can run in
     * parallel.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun saveHiVisionImage(image: BitmapHolder) {
        if (!PreferenceUtil.readBoolean("debugMode", false)) {
            return
        }

        // The timestamp is taken before launching, so the file name shows when the frame arrived,
        // not when the conversion finished.
        val ts = currentTimestamp()
        scope.launch {
            // If the conversion returns null, no file is written.
            convertYuvToBitmap(image)?.let { bitmap ->
                val filename = "$ts.jpg"
                val dir = resolveSaveDir()
                dir.takeIf { !it.exists() }?.mkdirs()
                FileUtil2.saveBitmapToFile(File(dir, filename).canonicalPath, bitmap)
            }
        }
    }

    fun currentTimestamp(): String {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe and
        // this method is called from several threads. The name has millisecond resolution, so two
        // calls in the same millisecond give the same name and the later file overwrites the
        // earlier one.
        return SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.ENGLISH).format(Date())
    }

    private fun convertYuvToBitmap(yuv: BitmapHolder): Bitmap? {
        // parity flags of the frame size, not used further
        val ux = yuv.height and 1
        val vx = yuv.width and 1
        val bitmap = YUVUtil.yuvToBitmapHighQuality(yuv.getBytes(), yuv.width, yuv.height)
        return bitmap
    }

    private fun resolveSaveDir(): File {
        return File(BaseAppUtil.getAppContext().getExternalFilesDir(null), "HiVisionScan")
    }
}
