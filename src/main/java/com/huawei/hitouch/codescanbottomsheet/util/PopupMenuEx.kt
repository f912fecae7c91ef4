/*
 * Makes a PopupMenu show icons next to its items. The public extension calls the platform setter
 * when the environment check passes. Otherwise it falls back to a private helper that reaches the
 * menu's internal popup helper through reflection.
 */
package com.huawei.hitouch.codescanbottomsheet.util

import android.widget.PopupMenu
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil

private const val FIELD_POP_UP = "mPopup"
private const val METHOD_SET_FORCE_SHOW_ICON = "setForceShowIcon"
private const val TAG = "PopupMenuEx"

/**
 * Forces the popup menu to show item icons, using reflection on versions below Q.
 * @param show whether icon forced to show
 */
fun PopupMenu.setForceShowIconEx(show: Boolean) {
    if (HiTouchEnvironmentUtil.isQversionOrHiger()) {
        this.setForceShowIcon(show)
    } else {
        setForceShowIconByReflect(this, show)
    }
}

/**
 * Only the first declared field named FIELD_POP_UP is used. The setter is then looked up on that
 * helper's runtime class as a public method that takes a primitive boolean.
 */
private fun setForceShowIconByReflect(menu: PopupMenu, show: Boolean) {
    try {
        val fields = menu.javaClass.declaredFields
        for (field in fields) {
            if (FIELD_POP_UP == field.name) {
                field.isAccessible = true
                val menuPopupHelper = field.get(menu)
                val mClass = Class.forName(menuPopupHelper.javaClass.name)
                val method = mClass.getMethod(METHOD_SET_FORCE_SHOW_ICON, Boolean::class.javaPrimitiveType)
                method.invoke(menuPopupHelper, show)
                break
            }
        }
    } catch (e: Exception) {
        Logger.logError(TAG, "setForceShowIconByReflect failed")
    }
}
