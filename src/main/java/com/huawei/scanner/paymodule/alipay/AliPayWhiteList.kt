/*
 * Typed list of whitelist entries, used as a Gson target class; each override only delegates to
 * ArrayList, so it behaves exactly like a plain list.
 */
package com.huawei.scanner.paymodule.alipay

/**
 * 支付宝一跳直达白名单
 *
 */
class AliPayWhiteList : ArrayList<AliPayWhiteListItem>() {
    override val size: Int
        get() = super.size

    override fun contains(element: AliPayWhiteListItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: AliPayWhiteListItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: AliPayWhiteListItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: AliPayWhiteListItem): Boolean {
        return super.remove(element)
    }
}
