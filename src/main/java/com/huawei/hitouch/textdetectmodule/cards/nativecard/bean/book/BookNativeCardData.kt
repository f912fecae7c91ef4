/*
 * Holds the book card's display fields as non-null strings that default to empty, and reports the
 * card type "book".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.book

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * 图书卡片业务展示数据
 *
 */
class BookNativeCardData : BaseNativeCardData(), Serializable {
    override val cardType: String
        get() = "book"

    // id
    var id: String = ""
    // 作者
    var author: String = ""
    // 书名
    var bookName: String = ""
    // 图片URL
    var img: String = ""
    // 出版社
    var press: String = ""
    // 链接
    var link: String = ""
    // 摘要/简介
    var brief: String = ""
    // 数据来源名称
    var source: String = ""

    /**
     * A card is valid only when bookName has non-whitespace text; every other field may stay
     * empty.
     */
    override fun isValid(): Boolean {
        return bookName.isNotBlank()
    }
}
