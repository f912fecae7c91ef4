package com.huawei.scanner.common.util.camera

import android.util.Size

/**
 * camera preview size definition and management.
 */
object CameraPreviewSizes {
    @JvmField
    val SIZE_1440X1080: Size = Size(1440, 1080)

    private val SIZE_480X360: android.util.Size = Size(480, 360)
    @JvmField
    val SIZE_960X720: android.util.Size = Size(960, 720)
    @JvmField
    val HD_SIZE: android.util.Size = Size(1280, 720)
    @JvmField
    val FULL_HD_SIZE: android.util.Size = Size(1920, 1080)
    @JvmField
    val UHD_SIZE: android.util.Size = Size(2880, 2160)

    // The default preview size a mode starts with; previewSize may be changed from it.
    @JvmField
    val DEFAULT_SIZE: Size = SIZE_1440X1080

    // Names the modes read the same 4:3 default under.
    @JvmField
    val DEFAULT_PREVIEW_SIZE: Size = DEFAULT_SIZE
    @JvmField
    val PREVIEW_SIZE: Size = DEFAULT_SIZE
    @JvmField
    val CAMERA_4_3_PREVIEW_SIZE: Size = SIZE_1440X1080

    // 默认预览尺寸
    @JvmStatic
    var previewSize: Size = SIZE_1440X1080

    // 备用默认预览尺寸
    @JvmStatic
    var fallbackPreviewSize: Size = SIZE_960X720

    /**
     * check if it's 16:9 ratio preview size.
     *
     * @return true if it's 16:9 ratio preview size
     */
    @JvmStatic
    fun isSixteenNineRatio(): Boolean {
        // Compares height/width ratios as doubles. Example: 1080/1920 = 0.5625 matches 720/1280,
        // but the default 1440x1080 gives 0.75, so this is false by default.
        return (previewSize.height * 1.0 / previewSize.width) ==
            (FULL_HD_SIZE.height *
            1.0 / FULL_HD_SIZE.width)
    }
}
