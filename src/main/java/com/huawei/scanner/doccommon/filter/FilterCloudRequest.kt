/*
 * Declares the three cloud image filters as suspend calls that take image bytes and return the
 * processed Bitmap, or null.
 */
package com.huawei.scanner.doccommon.filter

import android.graphics.Bitmap

/**
 * 滤镜云侧请求接口
 */
interface FilterCloudRequest {

    suspend fun requestRemoveMoireResult(bitmapByteArray: ByteArray): Bitmap?

    suspend fun requestDeblurResult(bitmapByteArray: ByteArray): Bitmap?

    suspend fun requestDewarpingResult(bitmapByteArray: ByteArray): Bitmap?

}
