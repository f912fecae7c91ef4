/*
 * Groups compile-time string constants: broadcast action names, package and service names, and the
 * keys of resource configuration entries.
 */
package com.huawei.hitouch.hitouchcommon.common.constants

object ConfigurationConstants {

    // 资源更新的Action
    const val CONFIGRATION_OUTER_RESOURCE_QUICKUPDATE_ACTION = "com.huawei.hiaction.RESOURCE_QuickUpdate"


    /**
     * Differs from the quick-update action above, so a receiver filtering on one action does not
     * receive broadcasts sent with the other.
     */
    const val CONFIGRATION_LOCAL_RESOURCE_UPDATE_ACTION = "com.huawei.hiaction.rulemanager.RESOURCE_UPDATE"
    // 决策层的packagename
    const val DECISION_PACKAGE_NAME = "com.huawei.recsys"
    // 决策层服务的名字
    const val DECISION_SERVICE = "com.huawei.recsys.RuleExecutorService"
    // contentSensor模块的名字
    const val CONTENTSENSOR_PACKAGE_NAME = "com.huawei.contentsensor"
    // NLP模块的包名
    const val NLP_PACKAGE_NAME = "com.huawei.nlp"

    // 物流和商品的packagename
    const val CONFIGRATION_EXPRESS_PACKAGE_NAME = "com.huawei.hiaction.express"
    const val CONFIGRATION_GOODS_PACKAGE_NAME = "com.huawei.hiaction.goods"

    // 新闻快报--digest
    const val CONFIGRATION_DIGEST_PACKAGE_NAME = "com.huawei.hiaction.digest"


    // key值
    const val TYPE = "restype"
    /**
     * Values are exact key strings, so casing matters: zipSha256 is camel case while the other
     * keys are lowercase or snake case.
     */
    const val RESOURCE_ID = "resid"
    const val RESOURCE_URL = "res_url"
    const val RESOURCE_PATH = "res_path"

    const val VERSION = "version"
    const val BASEVERSION = "baseversion"
    const val SHA256 = "sha256"
    const val ZIPSHA256 = "zipSha256"
    const val PACKAGE_KEY = "package"
    const val USER_AGREEMENT = "user_agreement"

    const val CHECK_CYCLE = "cycle_minutes" // 检查配置文件的周期
    const val PRE_DOWNLOAD = "predownload" // 是否预下载
    const val ISDIFF = "isdiff" // 是否差分
    const val SUPPORTDIFF = "supportdiff" // 是否支持差分包的下载

    const val STATUS = "status"

    const val PACKAGE_NAME_KEY = "packagename"
    const val ACTIVITY_NAME_KEY = "activity"

    const val URL = "url"

    /**
     * Same string as PACKAGE_KEY, so both read the same entry, while PACKAGE_NAME_KEY is the
     * different key "packagename".
     */
    const val PACKAGE_NAME = "package"

    const val ISWIFIONLY = "iswifionly"
}
