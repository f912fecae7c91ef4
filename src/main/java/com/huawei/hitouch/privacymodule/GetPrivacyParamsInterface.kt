/*
 * Declares what the privacy module needs from its host: country and language codes, local and
 * cloud names for privacy-statement HTML files and folders, and version strings for the agreement
 * and its content. The quick-scan agreement has its own file-name and folder getters. Four members
 * are suspend functions (getCountry and the three "WithGrs"/quick-scan "WithLocal" folder
 * getters), so they can only be called from a coroutine; the rest are plain getters.
 */
package com.huawei.hitouch.privacymodule

/**
 * Get Privacy Related Parameters Interface
 * */
interface GetPrivacyParamsInterface {

    /**
     * 获取国家码，如CN
     * */
    suspend fun getCountry(): String

    /**
     * 获取语言码，如zh-rCN
     * */
    fun getLanguage(): String

    /**
     * 获取本地隐私声明html文件名，用于GRS下载信息获取web页面链接
     * */
    fun getPrivacyHtmLocalName(): String

    /**
     * 获取本地解析json文件夹
     * */
    fun getPrivacyDirectoryLocalName(): String

    /**
     * 获取本地OOBE隐私声明文件夹名
     * */
    fun getAgreementOobeDirectory(): String

    /**
     * 获取本地版本号
     * */
    fun getAgreementLocalVersion(): String

    /**
     * 获取快速操作本地隐私声明html文件名, 用于GRS下载信息获取web页面链接
     * */
    fun getQuickScanAgreementHtmLocalName(): String

    /**
     * 获取快速操作Web隐私声明本地文件夹
     * */
    suspend fun getQuickScanAgreementLocalDirectoryWithLocal(): String

    /**
     * 获取快速操作GRS隐私声明本地文件夹
     * */
    suspend fun getQuickScanAgreementLocalDirectoryWithGrs(): String

    /**
     * 获取隐私声明网页的联网文件名
     * */
    fun getPrivacyHtmCloudName(): String

    /**
     * 获取隐私声明内容的联网版本号
     * */
    fun getPrivacyContentCloudVersion(): String

    /**
     * 获取隐私声明网页html名，用于GRS下载信息获取web页面链接
     * */
    fun getAgreementHtmLocalName(): String

    /**
     * 获取隐私声明网页的联网版本号
     * */
    fun getPrivacyCloudVersion(): String

    /**
     * 获取webView展示隐私声明文件夹
     * */
    fun getAgreementLocalDirectoryWithLocal(): String

    /**
     * 获取iframe隐私声明本地文件夹
     * */
    suspend fun getAgreementLocalDirectoryWithGrs(): String

    /**
     * The empty companion object gives the interface a receiver,
     * GetPrivacyParamsInterface.Companion, that extension functions or properties can be declared
     * on.
     */
    companion object
}
