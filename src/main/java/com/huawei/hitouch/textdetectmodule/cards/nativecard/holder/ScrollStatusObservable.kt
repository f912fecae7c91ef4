/*
 * Lets a caller register a callback that receives a Boolean scroll status.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

interface ScrollStatusObservable {
    fun addObserver(observer: (Boolean) -> Unit)
}
