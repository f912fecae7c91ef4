package com.huawei.scanner.result2

import android.app.Activity
import android.graphics.Bitmap
import com.huawei.hitouch.sheetuikit.ImageExtraJobChecker
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

/**
 * Default implementation of image extra job checker
 * Provides empty checks by default
 */
class DefaultImageExtraJobChecker : ImageExtraJobChecker {
    /**
     * Always false, whatever the mask status, bitmap or forceByUser, so no image selection is
     * reported as needing extra work here.
     */
    override suspend fun isExtraJobExistForSelectImage(
        multiObjectMaskStatus: MultiObjectMaskStatus,
        bitmap: Bitmap,
        forceByUser: Boolean,
    ): Boolean {
        return false
    }

    override suspend fun handleExtraJob(activity: Activity, status: MultiObjectMaskStatus, isSelectTaped: Boolean) {
        // Default implementation does nothing
    }
}
