package com.huawei.scanner.hivisioncommon.calorie

import android.view.Menu
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * One entry of a mode's "more" menu. A click runs execute, which by default runs performAction.
 */
abstract class MenuItem2 {
    var groupId: Int = Menu.NONE

    var itemId: Int = 0

    var order: Int = Menu.NONE

    var titleRes: Int = 0

    /**
     * The text of titleRes; empty while no title is set.
     */
    val title: CharSequence
        get() = if (titleRes == 0) "" else BaseAppUtil.getAppContext().getText(titleRes)

    fun setMenuId(menuId: Int) {
        itemId = menuId
    }

    @JvmName("updateTitleRes")
    fun setTitleRes(resId: Int) {
        titleRes = resId
    }

    open fun execute() {
        performAction()
    }

    open fun performAction() {
    }
}
