package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers

/**
 * 快递Selection处理工具
 */
internal interface ExpressSelectionHelper {
    /**
     * 返回快递渠道编码
     */
    fun getCardExpressVendor(trackingNum: String): String
}
