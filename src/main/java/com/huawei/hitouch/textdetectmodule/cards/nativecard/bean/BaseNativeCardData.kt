/*
 * Serializable card base that defaults to type "invalid" and is never valid.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import java.io.Serializable

open class BaseNativeCardData : Serializable {

    open val cardType = "invalid"

    open fun isValid() = false
}
