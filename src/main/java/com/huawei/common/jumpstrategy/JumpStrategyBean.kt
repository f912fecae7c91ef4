package com.huawei.common.jumpstrategy

/**
 * 跳转策略数据
 */
data class JumpStrategyBean(
    var storeName: String? = null,
    var url: String? = null,
    var deepLinkUrl: String? = null,
    var quickAppUrl: String? = null,
    var hagAbilityId: String? = null,
    var packageName: String? = null,
    var recordType: String? = null,
    var resourceType: String? = null
) {
    /** Lowest app version that takes the deep link; a negative value means no minimum. */
    var versionCode: Int = -1

    var bundleName: String? = null

    var abilityName: String? = null

    var faData: String? = null

    /** Open the url in a custom tab of the system browser when it supports one. */
    var jumpToCustomTab: Boolean = false

    /** Told which way the jump went; not part of the JSON the H5 pages send. */
    @Transient
    var jumpListener: JumpListener? = null

    class Builder {
        private val bean = JumpStrategyBean()

        fun setStoreName(storeName: String?) = apply { bean.storeName = storeName }

        fun setUrl(url: String?) = apply { bean.url = url }

        fun setDeepLinkUrl(deepLinkUrl: String?) = apply { bean.deepLinkUrl = deepLinkUrl }

        fun setQuickAppUrl(quickAppUrl: String?) = apply { bean.quickAppUrl = quickAppUrl }

        fun setPackageName(packageName: String?) = apply { bean.packageName = packageName }

        fun setHagAbilityId(hagAbilityId: String?) = apply { bean.hagAbilityId = hagAbilityId }

        fun setRecordType(recordType: String?) = apply { bean.recordType = recordType }

        fun setResourceType(resourceType: String?) = apply { bean.resourceType = resourceType }

        fun setVersionCode(versionCode: Int) = apply { bean.versionCode = versionCode }

        fun setJumpListener(jumpListener: JumpListener?) = apply { bean.jumpListener = jumpListener }

        fun build(): JumpStrategyBean = bean
    }
}
