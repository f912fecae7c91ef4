/*
 * A menu item that turns calorie voice off through the base helper, then passes its action name to
 * the listener; a null listener skips only that step.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import com.huawei.scanner.R
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener

open class CalorieDisablePresenter(
    activity: Activity?,
    private val listener: MenuActionListener?
) : CalorieVolumePresenter(activity) {

    init {
        setMenuId(R.id.calorie_volume_disable)
        setTitleRes(R.string.calorie_volume_disable)
    }

    override fun execute() {
        setVolumeEnabled(false)
        listener?.onMenuAction("MENU_CALORIE_DISABLE")
    }
}
