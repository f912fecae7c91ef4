/*
 * Holds the digest card's display fields as non-null strings that default to empty, and reports
 * the card type "digest".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * 摘要卡片业务展示数据
 *
 */
class DigestNativeCardData : BaseNativeCardData(), Serializable {
    override val cardType: String
        get() = "digest"

    // URL
    var url: String = ""

    // 摘要标题
    var title: String = ""

    // 图片地址
    var imageUri: String = ""

    // mht地址
    var mhtPath: String = ""

    // 摘要简述
    var description: String = ""

    // 数据来源名称
    var source: String = ""

    // 应用名称
    var appName: String = ""

    // 收藏数据
    var collectData: String = ""

    /**
     * Validity depends only on title: a blank or whitespace-only title rejects the card even if
     * url or description is set.
     */
    override fun isValid(): Boolean {
        return title.isNotBlank()
    }
}
