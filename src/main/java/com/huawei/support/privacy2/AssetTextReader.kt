/*
 * Reads a text asset as UTF-8, line by line, and returns it with style tag lines removed. Each
 * kept line ends with the platform line separator. A null argument, a missing asset or a read
 * error yields an empty string. The streams are closed in finally whatever the outcome.
 */
package com.huawei.support.privacy2

import android.content.Context
import com.huawei.base.log.Logger
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader

object AssetTextReader {
    @JvmStatic
    fun readAssetText(context: Context?, name: String?): String {
        if (context == null || name == null) {
            return ""
        }
        var reader: BufferedReader? = null
        var streamReader: InputStreamReader? = null
        var ins: InputStream? = null
        try {
            ins = context.assets.open(name)
            streamReader = InputStreamReader(ins, "utf-8")
            reader = BufferedReader(streamReader)
            val sb = StringBuilder(1024)
            var line = reader.readLine()
            while (line != null) {
                // Only lines starting exactly with the tag are dropped, so the lines "<style>",
                // "p{}", "</style>", "text" produce "p{}" and "text", each followed by a
                // separator. An indented "  <style>" would be kept.
                if (shouldKeepLine(line)) {
                    sb.append(line)
                    sb.append(System.lineSeparator())
                }
                line = reader.readLine()
            }
            return sb.toString()
        } catch (e: FileNotFoundException) {
            Logger.logError("TermsCommonUtil", "FileNotFoundException!")
        } catch (e: IOException) {
            Logger.logError("TermsCommonUtil", "IOException!")
        } finally {
            closeQuietly(reader, streamReader, ins)
        }
        return ""
    }

    // Lines opening or closing a style tag are dropped
    private fun shouldKeepLine(line: String): Boolean {
        return !line.startsWith("<style") && !line.startsWith("</style")
    }

    /**
     * Each stream is closed in its own try, so a failure is logged without skipping the rest.
     * Streams that are still null were never opened.
     */
    private fun closeQuietly(reader: BufferedReader?, streamReader: InputStreamReader?, ins: InputStream?) {
        if (reader != null) {
            try {
                reader.close()
            } catch (e: IOException) {
                Logger.logError("TermsCommonUtil", "reader.close IOException!")
            }
        }
        if (streamReader != null) {
            try {
                streamReader.close()
            } catch (e: IOException) {
                Logger.logError("TermsCommonUtil", "streamReader.close IOException!")
            }
        }
        if (ins != null) {
            try {
                ins.close()
            } catch (e: IOException) {
                Logger.logError("TermsCommonUtil", "stream.close IOException!")
            }
        }
    }
}
