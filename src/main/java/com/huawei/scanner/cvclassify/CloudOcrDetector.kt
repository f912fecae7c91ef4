/*
 * Contract for an asynchronous recognizer that emits ClassifyResult values through an RxJava
 * Flowable; init3 sets it up from a CvClassifierFactory and the application context, and release
 * frees it.
 */
package com.huawei.scanner.cvclassify

import android.content.Context
import android.graphics.Bitmap
import com.huawei.scanner.classify2.ClassifyResult
import io.reactivex.rxjava3.core.Flowable

interface CloudOcrDetector {
    /**
     * 异步文字识别
     */
    fun detectAsync(bitmap: Bitmap): Flowable<ClassifyResult>

    /**
     * 识别模块是否可用
     */
    fun isReady(): Boolean

    /**
     * 识别模块资源释放
     */
    fun release()

    /**
     * 初始化识别模块
     */
    fun init3(factory : CvClassifierFactory, applicationContext : Context)

    /**
     * 判断初始化是否完成
     */
    fun isInitialized(): Boolean
}
