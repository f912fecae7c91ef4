/*
 * Bitmap pixel formats that a request can carry; a new builder starts with RGB_565.
 */
package com.huawei.base.imageconfig.params

enum class PixelFormat {
    RGB_565,
    ARGB_8888 }
