package com.huawei.scanner.drawerlayoutmodule.config

/**
 * Drawer内容的配置相关数据
 *
 * @property bottomStateHeight 底部状态的高度
 * @property centerStateHeight 中间状态的高度
 * @property topStateHeight 顶部状态的高度
 * @property title 标题
 * @property canSheetMoveCallback 当前内容页是否继续跟随手势移动回调，返回true则继续
 * @property canBottomTitleBarDrag 底部状态标题栏是否拖动展开，默认true
 */
data class DrawerConfig(
    val bottomStateHeight: Int,
    val centerStateHeight: Int,
    val topStateHeight: Int,
    val title: String,
    val canSheetMoveCallback: (() -> Boolean?)?,
    val canBottomTitleBarDrag: Boolean = true
)
