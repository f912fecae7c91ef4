/*
 * Supplies the standard selection menu layout to SelectionMenuBuilder, inflating it once and
 * handing out its menu_container child as the place where items go.
 */
package com.huawei.base.ui.widget.menu

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.huawei.base.CommonIds
import com.huawei.base.ViewIds

/**
 * 根据配置生成该软件内默认的菜单条
 */
class DefaultMenuBuilder(private val context: Context) : SelectionMenuBuilder(context) {

    /**
     * Inflated on first use with no parent, so each builder keeps a single root.
     */
    private val rootLayout: ViewGroup by lazy {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(CommonIds.selection_menu_layout, null) as ViewGroup
    }

    override fun getRootView(): ViewGroup {
        return rootLayout
    }

    override fun getMenuContainer(): ViewGroup {
        return rootLayout.findViewById<View>(ViewIds.menu_container) as ViewGroup
    }
}
