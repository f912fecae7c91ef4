package com.huawei.base.ui.widget.menu

/**
 * 宫格选中菜单条的配置：按顺序列出要显示的菜单项。
 */
class SelectionMenuConfig(val menuItems: List<SelectionMenuItem>)
