/*
 * Deletes files under the app's external "Beta" directory once after each change of app version,
 * working on the IO dispatcher. clearBetaLog asks checkAndSaveVersion whether the stored version
 * code differs from the installed one. That check also saves the new code, so only the first call
 * after a version change, or the very first call, clears anything.
 */
package app.core

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import java.io.File
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * Beta日志工具类
 */
object BetaLogUtil : KoinComponent {
    @JvmStatic
    suspend fun clearBetaLog(context: Context) = withContext(Dispatchers.IO) {
        Logger.logInfo("BetaLogUtil", "clearBetaLog called !")
        // 检查是否升级版本 升级则删除日志
        if (checkAndSaveVersion(context)) {
            try {
                val logPath = File(context.getExternalFilesDir(null), "Beta").toString()
                deleteRecursively(logPath)
            } catch (e: IOException) {
                Logger.logError("BetaLogUtil", "Clear failed !")
            }
        }
    }

    /**
     * Deletes every regular file beneath path and descends into subdirectories, but leaves the
     * directories themselves in place.
     */
    private fun deleteRecursively(path: String) {
        Logger.logDebug("BetaLogUtil", "path = $path")
        val dir = File(path)
        if (dir.exists() && dir.isDirectory) {
            for (child in dir.list()) {
                // Checking for a trailing separator avoids a doubled separator in the child path.
                val temp = if (path.endsWith(File.separator)) {
                    File(path + child)
                } else {
                    File(path + File.separator + child)
                }
                if (temp.isFile) {
                    Logger.logDebug("BetaLogUtil", "DELETE -> $temp")
                    temp.delete()
                }
                if (temp.isDirectory) {
                    deleteRecursively("$path/$child")
                }
            }
        }
    }

    /**
     * The stored code defaults to -1 when none was saved. For example, with 5 stored and 6
     * installed, it writes 6 and returns true; the next call reads 6 and returns false.
     */
    private fun checkAndSaveVersion(context: Context): Boolean {
        val currentVersionCode = PackageManagerUtil.getVersionCode(context, context.packageName)
        val oldVersionCode = PreferenceUtil
            .readIntWithContext("current_version_code", -1, context)
        Logger
            .logInfo("BetaLogUtil", "currentVersionCode: $currentVersionCode, oldVersionCode: $oldVersionCode")
        return if (oldVersionCode != currentVersionCode) {
            PreferenceUtil.writeIntWithContext("current_version_code", currentVersionCode, context)
            true
        } else {
            false
        }
    }
}
