/*
 * Contract for routing an app launch through its privacy screens. doDispatchCheck is the entry
 * point that sends the user into a flow, and each show method opens one screen with the caller's
 * Context and Intent. The four policy and agreement methods also take the AgreementUiType that
 * sets the dialog style.
 */
package com.huawei.hitouch.privacycommon

import android.content.Context
import android.content.Intent

interface PrivacyCheckDispatcher {
    /**
     * 开屏页
     */
    fun showStarter(context: Context, intent: Intent)

    /**
     * 去主页 进入产品功能
     */
    fun showEnterMain(context: Context, intent: Intent)

    /**
     * 弹隐私政策和服务协议更新
     */
    fun showPrivacyAndAgreementUpdate(context: Context, intent: Intent, uiType: AgreementUiType)

    /**
     * 弹跨境地区弹窗
     */
    fun showCrossBorderPage(context: Context, intent: Intent)

    /**
     * 弹隐私政策更新
     */
    fun showPrivacyUpdate(context: Context, intent: Intent, uiType: AgreementUiType)

    /**
     * 弹服务协议更新
     */
    fun showAgreementUpdate(context: Context, intent: Intent, uiType: AgreementUiType)

    /**
     * 弹服务协议
     */
    fun showAgreement(context: Context, intent: Intent, uiType: AgreementUiType)

    /**
     * GRS地区不存在时的展示
     */
    fun showNoGrsArea(context: Context, intent: Intent)

    /**
     * 分发用户进入不同流程的方法入口
     */
    suspend fun doDispatchCheck(context: Context, intent: Intent)
}
