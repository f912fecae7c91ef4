package com.huawei.scanner.hivisioncommon.calorie

import android.view.Menu
import android.view.MenuItem

/**
 * 添加 MenuItem
 *
 * @param customMenuItem 自定义的 MenuItem
 * @return 创建后的 MenuItem
 */
fun Menu.addMenuItem(
    customMenuItem: MenuItem2
): MenuItem {
    // Only groupId, itemId, order and title are passed to Menu.add.
    return this.add(
        customMenuItem.groupId,
        customMenuItem.itemId,
        customMenuItem.order,
        customMenuItem.title,
    )
}
