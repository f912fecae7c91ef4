/*
 * Keeps the preview type, which starts at 2 and is moved to 1 by PreviewSensorAssistant.
 */
package com.huawei.scanner.calorie2

import com.huawei.base.log.Logger
import com.huawei.scanner.hivisioncommon.mode.AbstractImageProvider

abstract class PreviewStateProvider : AbstractImageProvider() {
    private var previewType = 2

    fun getPreviewType(): Int {
        return previewType
    }

    fun setPreviewType(type: Int) {
        // Only the direct step from 2 to 3 is refused; going 2 to 1 and then 3 is allowed, as is
        // any other change.
        if (type == 3 && previewType == 2) {
            Logger.logWarn(TAG, "preview type is focusing, you can't change the type to tracking directly, will skip.")
            return
        }
        previewType = type
    }

    companion object {
        private const val TAG = "StateImageProvider"
    }
}
