/*
 * Declares the analytics calls the privacy module makes. They cover HiTouch start and exit, switch
 * states, clicks on the about and privacy pages, and user actions on the stop-service and
 * agreement-update dialogs. Every method returns Unit, so a caller gets nothing back and cannot
 * tell whether a report was sent.
 */
package com.huawei.hitouch.privacymodule

import android.content.Intent

/**
 * The two data-collection-page reports differ only in their flags: the SecondCenter variant
 * carries user and improve states, and the Aspigel variant a single enable state, each with a
 * timestamp.
 */
interface PrivacyBigDataReporter {

    /**
     * HiTouch开启上报启动行为信息
     */
    fun reportHiTouchStart(intent: Intent)

    /**
     * HiTouch关闭上报关闭行为信息
     */
    fun reportHiTouchExit()

    /**
     * 上报HiTouch服务开关状态
     */
    fun reportHiTouchSwitchStatus(enable: Boolean)

    /**
     * 上报“关于” 页面中点击隐私声明的操作数据
     */
    fun reportAboutPageClickPrivacy()

    /**
     * 上报点击关于界面隐私声明中的超链接内容操作数据
     */
    fun reportAboutPageHyberlinkClicking(linkContent: String)


    /**
     * 上报停服页面展示/点击数据
     */
    fun reportStopServiceDialogManipulation(moduleName: String)

    /**
     * 点击关于页面中隐私相关的跳转按钮
     */
    fun reportClickMoreButtonInPrivacyPage()

    /**
     * 上报隐私声明更新时用户操作数据
     */
    fun reportPrivacyAgreementUpdateDialogManipulation(version: String, userAction: String)

    /**
     * 上报停服接口返回
     */
    fun reportStopService()

    /**
     * 数据收集管理界面上报关闭所有开关的数据
     */
    fun reportDataCollectPageAllStatusForSecondCenter(timestamp: Long, user: Boolean, improve: Boolean)

    /**
     * 数据收集管理界面上报关闭所有开关的数据
     */
    fun reportDataCollectPageAllStatusForAspigel(timestamp: Long, enable: Boolean)

    /**
     * 上报HiTouch微开关使用状态
     */
    fun reportImprovementSwitchStatus(enable: Boolean)

}
