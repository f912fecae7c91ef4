/*
 * Serializable map card data with non-null string fields; validity depends only on displayName, so
 * a blank address or blank coordinates still pass.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.map

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

class MapNativeCardData : BaseNativeCardData(), Serializable {
    var displayName: String = ""
    var address: String = ""
    var lng: String = ""
    var lat: String = ""

    override val cardType: String = "map"

    override fun isValid(): Boolean = displayName.isNotBlank()
}
