/*
 * Writes a bitmap as a PNG file with a random UUID name into the given directory and applies a
 * security label to it through SafeLabelUtil. It returns the file's canonical path, or empty when
 * the directory can't be created or an IOException occurs.
 */
package com.huawei.base

import android.content.Context
import android.graphics.Bitmap
import com.huawei.base.log.Logger
import com.huawei.base.util.SafeLabelUtil
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Optional
import java.util.UUID
import java.util.function.Consumer

object BitmapSaver {
    fun saveBitmap(context: Context, bitmap: Bitmap, filePath: String): Optional<String> {
        var outPutStream: FileOutputStream? = null
        try {
            val fileName = UUID.randomUUID().toString() + ".png"
            // filePath is joined to the file name with no separator, so it must end with one; for
            // example, "/a/b/" plus "x.png" gives "/a/b/x.png".
            val file = File(filePath + fileName)
            val dir = File(filePath)
            // mkdir creates only the last directory level, so a missing parent directory makes
            // this return empty.
            if (!dir.exists() && !dir.mkdir()) {
                return Optional.empty()
            }

            outPutStream = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outPutStream)
            outPutStream.flush()
            // get path
            val path: Optional<String> = Optional.of(file.canonicalPath)
            // Apply a security label to the saved file
            path.ifPresent(Consumer { dirPath: String -> SafeLabelUtil.applyS3Label(context, dirPath) })
            return path
        } catch (e: IOException) {
            Logger.logError("SaveUrlBitmap", "saveBitmap io exception")
        } finally {
            if (outPutStream != null) {
                try {
                    outPutStream.close()
                } catch (e: IOException) {
                    Logger.logError("SaveUrlBitmap", "saveBitmap close io exception")
                }
            }
        }
        return Optional.empty()
    }
}
