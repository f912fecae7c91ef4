package com.huawei.scanner.common.permission

import android.content.Context

/**
 * 权限控制器
 */
interface PermissionController {
    /**
     * 检查权限
     */
    fun checkPermission(onCompleteCallback: (() -> Unit)?)

    /**
     * 检查系统权限
     */
    fun checkSystemPermission(onCompleteCallback: (() -> Unit)?)

    /**
     * 设置权限通过回调
     */
    fun onPermissionGranted(callback: () -> Unit)

    /**
     * 设置权限失败回调
     */
    fun onPermissionDenied(callback: () -> Unit)

    /**
     * 重置控制器
     */
    fun reset()

    /**
     * 启动权限引导
     */
    fun startGuide(activity: Context)

    /**
     * 恢复
     */
    fun resume()

    /**
     * 刷新
     */
    fun refresh()

    /**
     * 暂停
     */
    fun pause()

    /**
     * 关闭
     */
    fun dismiss()

    /**
     * 注册
     */
    fun register()

    /**
     * 取消注册
     */
    fun unregister()
}
