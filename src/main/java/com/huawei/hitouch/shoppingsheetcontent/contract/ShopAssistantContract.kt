package com.huawei.hitouch.shoppingsheetcontent.contract

/**
 * The installation check takes both a package name and a module name.
 */
interface ShopAssistantContract {
    /**
     * Determines whether the module is installed
     *
     * @param moduleName the name of module
     * @return If it is installed, return true
     */
    fun isModuleInstalled(packageName: String, moduleName: String): Boolean
}
