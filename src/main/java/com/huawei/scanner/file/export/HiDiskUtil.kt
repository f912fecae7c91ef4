/*
 * Opens a directory in a system file manager app by sending an ACTION_VIEW intent to the first
 * suitable package. It does nothing if the context is null, the path is blank or no package
 * qualifies.
 */
package com.huawei.scanner.file.export

import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.ProductUtils

object HiDiskUtil {
    fun openInHiDisk(context: Context?, dirPath: String?) {
        if (context == null || dirPath.isNullOrBlank()) {
            return
        }
        val targetPackage = when {
            PackageManagerUtil.isAppAvailable(BaseAppUtil.getContext(),
                    "com.huawei.filemanager") -> "com.huawei.filemanager"
            // On Honor-brand devices the Honor file manager is chosen without checking that it is
            // installed; the other two packages are used only if installed, in the order shown.
            ProductUtils.isHonorBrand() -> {
                "com.hihonor.filemanager"
            }
            PackageManagerUtil.isAppAvailable(BaseAppUtil.getContext(),
                    "com.huawei.hidisk") -> {
                "com.huawei.hidisk"
            }
            else -> {
                Logger.logError("HiDiskUtil", "callHiDisk failed for no valid package")
                return
            }
        }
        Logger.logInfo("HiDiskUtil", "callHiDisk, raise: $targetPackage")
        val jumpIntent = Intent(Intent.ACTION_VIEW).apply {
            setPackage(targetPackage)
            type = "filemanager.dir/*"
            putExtra("curr_dir", dirPath)
            // Required when the passed context is not an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivitySafely(jumpIntent)
    }
}
