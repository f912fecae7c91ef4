package com.huawei.scanner.hivisioncommon.calorie

/**
 * MenuFactory hands the same listener to every item it creates.
 */
interface MenuActionListener {
    /**
     * MenuItem的回调
     *
     * @param menuName 菜单名
     */
    fun onMenuAction(menuName: String)
}
