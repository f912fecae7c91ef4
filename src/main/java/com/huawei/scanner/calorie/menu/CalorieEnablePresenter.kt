/*
 * A menu item that turns calorie voice on through the base helper, then passes its action name to
 * the listener; a null listener skips only that step.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import com.huawei.scanner.R
import com.huawei.scanner.hivisioncommon.calorie.MenuActionListener

class CalorieEnablePresenter(
    activity: Activity?,
    private val listener: MenuActionListener?
) : CalorieVolumePresenter(activity) {

    init {
        setMenuId(R.id.calorie_volume_enable)
        setTitleRes(R.string.calorie_volume_enable)
    }

    override fun execute() {
        setVolumeEnabled(true)
        listener?.onMenuAction("MENU_CALORIE_ENABLE")
    }
}
