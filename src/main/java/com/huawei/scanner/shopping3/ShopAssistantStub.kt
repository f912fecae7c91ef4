/*
 * Reports every module as not installed, whatever module or plugin name is asked.
 */
package com.huawei.scanner.shopping3

import com.huawei.hitouch.shoppingsheetcontent.contract.ShopAssistantContract

class ShopAssistantStub: ShopAssistantContract {
    override fun isModuleInstalled(moduleName: String, pluginName: String): Boolean {
        return false
    }
}
