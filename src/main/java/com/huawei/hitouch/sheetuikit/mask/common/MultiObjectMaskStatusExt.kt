/*
 * Picks the largest non-QR image item or the first QR code item, returning null when none match.
 */
package com.huawei.hitouch.sheetuikit.mask.common

import android.graphics.Rect
import com.huawei.hitouch.ocrmodule.base.result.ImageItem

fun MultiObjectMaskStatus.getFirstObjectImageItem(): ImageItem? {
    return this.allImages?.filterNot { it.isQrCode }?.maxByOrNull { item ->
        // 取面积最大的非二维码图片
        val rect: Rect? = item?.rect
        // An item without a rect counts as zero area.
        if (rect != null) rect.height() * rect.width() else 0
    }
}

fun MultiObjectMaskStatus.getFirstQrCodeImageItem(): ImageItem? {
    return this.allImages?.firstOrNull { it.isQrCode }
}
