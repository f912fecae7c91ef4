@file:JvmName("PackageNameKt")

package com.huawei.base.util

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

/**
 * 判断是否是此app的包名
 *
 * @param context 上下文
 * @param target  要比较的包名
 * @return boolean
 */
fun isAppPackage(context: Context, target: String) =
    TextUtils.equals(context.packageName, target)

/**
 * Receiver form of isAppPackage(context, target).
 */
@JvmName("isAppPackageOf")
fun Context.isAppPackage(target: String) = isAppPackage(this, target)

/**
 * 判断堆栈中栈顶的activity包名是不是和入参的包名相同。
 *
 * @param taskInfo RunningTaskInfo
 * @param target   包名
 * @return 如果相同就返回true
 */
fun isTopActivityPackage(taskInfo: ActivityManager.RunningTaskInfo, target: String) =
    TextUtils.equals(taskInfo.topActivity?.packageName, target)
