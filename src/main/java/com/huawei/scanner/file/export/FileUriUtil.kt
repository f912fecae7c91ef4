/*
 * Turns a File into a content Uri through FileProvider, using an authority built from the app
 * package name. It returns Uri.EMPTY instead of throwing when the file is null or the provider
 * rejects it.
 */
package com.huawei.scanner.file.export

import android.content.Context
import android.net.Uri
import androidx.core.content.FileProvider
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.File

object FileUriUtil {
    private fun toUri(filePath: File, context: Context, providerAuthority: String): Uri {
        return try {
            FileProvider.getUriForFile(context, providerAuthority, filePath)
        } catch (e: IllegalArgumentException) {
            Logger.logError("FileProviderUtil", "filePathToUri IllegalArgumentException")
            Uri.EMPTY
        }
    }

    fun fileToUri(filePath: File?): Uri {
        if (filePath == null) {
            Logger.logError("FileProviderUtil", "fileToUri: empty path")
            return Uri.EMPTY
        }
        val context = BaseAppUtil.getContext()
        return toUri(filePath, context, getProviderAuthority())
    }

    fun getProviderAuthority(): String {
        return "${BaseAppUtil.getContext().packageName}.provider"
    }
}
