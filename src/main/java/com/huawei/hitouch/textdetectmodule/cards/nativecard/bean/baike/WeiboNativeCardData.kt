/*
 * Holds a weibo card as thirteen mutable strings that default to empty, so the converter can
 * assign each one without null checks.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * 微博卡片
 */
class WeiboNativeCardData : BaseNativeCardData(), Serializable {
    var weiboId: String = ""
    var weiboName: String = ""
    var weiboUrl: String = ""
    var weiboImg: String = ""
    var weiboAbstract: String = ""
    var id: String = ""
    var celebrityId: String = ""
    var celebrityName: String = ""
    var source: String = ""
    var weiboPackage: String = ""
    var weiboPackageList: String = ""
    var weiboAPk: String = ""
    var weiboAPkList: String = ""

    /**
     * Only these four fields are checked. The other nine, including the package and APk values,
     * may be blank on a card that is still valid.
     */
    override fun isValid(): Boolean {
        return weiboId.isNotBlank()
            && weiboName.isNotBlank()
            && weiboImg.isNotBlank()
            && weiboUrl.isNotBlank()
    }

    override val cardType: String
        get() {
            return "weibo"
        }
}
