/*
 * Converts a rectangle into the resolution the platform reports for a scene by dividing each edge
 * by that scale. It works on a copy, so the caller's rectangle is never modified. The copy comes
 * back unchanged if the scale is not positive or the platform call throws.
 */
package com.huawei.hitouch.hitouchcommon.common

import android.graphics.RectF
import com.huawei.base.log.Logger
import com.huawei.hwaps.HwApsManagerEx

class SmartResolutionAdapter {
    companion object {
        private const val TAG = "SmartResolutionAdapter"
    }

    fun adapt(scene: String?, originRectF: RectF): RectF {
        val rectF = RectF()
        rectF.left = originRectF.left
        rectF.top = originRectF.top
        rectF.right = originRectF.right
        rectF.bottom = originRectF.bottom
        return try {
            val scale: Float = HwApsManagerEx.getInstance().getResolution(scene)
            Logger.i(TAG, "checkPointDataForHwApsManager scale: $scale")
            // With scale 2.0, a left edge of 100 becomes 50.
            if (scale > 0f) {
                Logger.i(TAG, "checkPointDataForHwApsManager scale exist, change point")
                rectF.left = originRectF.left / scale
                rectF.top = originRectF.top / scale
                rectF.right = originRectF.right / scale
                rectF.bottom = originRectF.bottom / scale
            }
            rectF
        } catch (exception: Throwable) {
            Logger.i(TAG, "checkPointDataForHwApsManager api not support, do not change point")
            rectF
        }
    }
}
