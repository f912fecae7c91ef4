package com.huawei.common.pushkit

/**
 * Data carried by a push message.
 * @property deeplink String?
 * @property title String?
 * @property content String?
 */
data class PushDataBean(
    var deeplink: String? = null,
    var title: String? = null,
    var content: String? = null,
)
