package com.huawei.hitouch.sheetuikit

import android.app.Activity
import android.graphics.Bitmap
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus

/**
 * Both methods suspend, so they must be called from a coroutine. The empty implementation answers
 * false and only logs.
 */
interface ImageExtraJobChecker {
    /**
     * 是否存在针对选中图像本身的额外任务
     *
     * @param status 截屏时携带的标识集合
     * @param bitmap 指定区域的图像
     * @param isSelectTaped 是否选中左上角按钮，如多窗同时弹出卡片
     * @return 是否存在需要提示的额外任务
     */
    suspend fun isExtraJobExistForSelectImage(status: MultiObjectMaskStatus, bitmap: Bitmap, isSelectTaped: Boolean): Boolean

    /**
     * 针对选中图像本身的额外任务
     *
     * @param activity 需要处理的页面，用于弹窗提示构造
     * @param status 截屏时携带的标识集合
     * @param isSelectTaped 是否选中左上角按钮，如多窗同时弹出卡片
     */
    suspend fun handleExtraJob(activity: Activity, status: MultiObjectMaskStatus, isSelectTaped: Boolean)
}
