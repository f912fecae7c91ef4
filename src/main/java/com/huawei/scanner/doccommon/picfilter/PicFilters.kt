package com.huawei.scanner.doccommon.picfilter

import android.graphics.Bitmap

/**
 * 图片滤镜
 */
interface PicFilters {
    /**
     * 去摩尔纹(修复栅栏条纹)
     *
     * @param image 原图图片
     * @return 处理之后的图片
     */
    suspend fun removeMoire(image: Bitmap): Bitmap?

    /**
     * 图片去模糊
     *
     * @param image Bitmap
     * @return Bitmap
     */
    suspend fun deblur(image: Bitmap): Bitmap?

    /**
     * 图片校正
     *
     * @param image Bitmap
     * @return Bitmap
     */
    suspend fun dewarp(image: Bitmap): Bitmap?
}
