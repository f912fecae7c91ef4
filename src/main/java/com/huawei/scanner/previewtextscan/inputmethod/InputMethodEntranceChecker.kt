/*
 * Defines what the input-method entrance gate must provide: privacy and authorization checks, the
 * query data and URL for the cloud-side entrance query, and the start of interactive authorization
 * from an activity. runWithEntranceCheck runs an action, and if the check fails it requests
 * authorization and runs the action again once it is granted.
 */
package com.huawei.scanner.previewtextscan.inputmethod

import android.app.Activity
import android.content.Context
import com.huawei.common.bean.IdsQueryData
import com.huawei.scanner.common.permission.PermissionRouteInfo

/**
 * The two suspend checks differ in scope. isEntranceAllowed takes a Context and covers privacy,
 * account and cloud authorization. isEntranceEnabled covers only the input-method entrance.
 */
interface InputMethodEntranceChecker {
    /**
     * 判断是否隐私政策授权
     */
    fun isPrivacyAccepted(): Boolean


    /**
     * 检查是否授权标识
     */
    fun isAuthorized(): Boolean

    /**
     * 获取云侧查询入口需要的分区信息等query参数
     */
    fun getQueryData(): IdsQueryData

    /**
     * 获取云侧查询入口的url
     */
    fun getEntranceUrl(): String

    /**
     * 判断是否可以从[activity]启动（包括跳转页面申请人机交互式授权）
     */
    fun canStartFrom(activity: Activity): Boolean

    /**
     * 申请人机交互式授权
     * @param reqCode 请求码
     */
    fun requestEntrance(activity: Activity, reqCode: Int)

    /**
     * 运行入口授权检查[runnable]，不通过将请求入口授权，并在授权成功后再次执行[runnable]
     * @param cancelCallback 取消本次操作的回调
     */
    fun runWithEntranceCheck(runnable: () -> Unit,
                             activity: Activity,
                             cancelCallback: PermissionRouteInfo)

    /**
     * 检测隐私协议、账号授权和云侧授权
     */
    suspend fun isEntranceAllowed(context: Context) : Boolean

    /**
     * 检测输入法入口授权
     */
    suspend fun isEntranceEnabled(): Boolean
}
