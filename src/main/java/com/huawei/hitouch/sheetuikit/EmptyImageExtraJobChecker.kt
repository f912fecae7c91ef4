/*
 * Supplies an ImageExtraJobChecker that does nothing: the check always answers false, so no extra
 * job is ever reported for a selected image, and handleExtraJob only writes a log line.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import android.graphics.Bitmap
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

/**
 * 没有图像额外的任务
 */
class EmptyImageExtraJobChecker : ImageExtraJobChecker {
    override suspend fun isExtraJobExistForSelectImage(status: MultiObjectMaskStatus, bitmap: Bitmap, isSelectTaped: Boolean): Boolean {
        return false
    }

    override suspend fun handleExtraJob(activity: Activity, status: MultiObjectMaskStatus, isSelectTaped: Boolean) {
        LogUtil.i(TAG, "handle empty image extra job")
    }

    companion object {
        private const val TAG = "EmptyImageExtraJobChecker"
    }
}
