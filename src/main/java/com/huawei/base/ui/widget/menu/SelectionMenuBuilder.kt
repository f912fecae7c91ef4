/*
 * Template for selection menus: subclasses supply a root view and an item container, and buildMenu
 * fills the container with one view per configured item. Each item gets the content callback
 * before its view is created, so a click reads the selected text at click time rather than at
 * build time.
 */
package com.huawei.base.ui.widget.menu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.PermissionUtils

/**
 * 构建宫格选中菜单条
 */
abstract class SelectionMenuBuilder(private val context: Context) {

    // 监听构建layout的抽象方法
    abstract fun getRootView(): ViewGroup

    abstract fun getMenuContainer(): ViewGroup

    /**
     * 构建方法，根据传入的配置，生成对应宫格选中条下的菜单项
     * @param selectionMenuItemConfig 宫格选中的菜单项配置
     * @param contentFetchCallback 菜单获取选中内容的回调
     */
    fun buildMenu(
        selectionMenuItemConfig: SelectionMenuConfig,
        contentFetchCallback: () -> String
    ) {
        // Items are appended and existing children of the container stay, so a second call adds a
        // second set.
        val viewGroup = getMenuContainer()
        // 仅添加新的选择菜单
        selectionMenuItemConfig.menuItems.forEachIndexed { index, selectionMenuItem ->
            // 设置 LayoutParams 并设置 margin
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Dimensions come back in pixels and are truncated by toInt.
            layoutParams.marginStart =
                context.resources.getDimension(PermissionUtils.menu_item_margin_horizontal).toInt()
            layoutParams.marginEnd =
                context.resources.getDimension(PermissionUtils.menu_item_margin_horizontal).toInt()

            layoutParams.topMargin =
                context.resources.getDimension(PermissionUtils.menu_item_margin_vertical).toInt()
            layoutParams.bottomMargin =
                context.resources.getDimension(PermissionUtils.menu_item_margin_vertical).toInt()
            // 特殊处理首尾元素
            if (index == 0) {
                // The first item's start margin becomes the edge margin; with a single item, both
                // sides get it.
                layoutParams.marginStart = context.resources.getDimension(PermissionUtils.menu_edge_margin).toInt()
            }
            if (index == selectionMenuItemConfig.menuItems.lastIndex) {
                layoutParams.marginEnd = context.resources.getDimension(PermissionUtils.menu_edge_margin).toInt()
            }
            selectionMenuItem.setContentCallback(contentFetchCallback)
            val view = selectionMenuItem.createView()
            view.layoutParams = layoutParams
            // 检查 item 是否已有父容器，若有则移除自己
            view.parent?.let {
                // A view already attached elsewhere must be detached first, since addView rejects
                // a child that has a parent.
                if (it is ViewGroup) {
                    it.removeView(view) // 移除该 view 从其原父容器
                }
            }
            viewGroup.addView(view)
        }
    }

    /**
     * 获取菜单的根View。
     */
    fun getMenuView(): View = getRootView()
}
