/*
 * Holds one fixed, ordered list of four menu item keys in a companion object.
 */
package com.huawei.scanner.qrcodemodule.menu

/**
 * define the menu item group
 *
 */
class MenuConstants {
    companion object {
        val menuItems = listOf(
            "MENU_SETTINGS",
            "MENU_ABOUT",
            "MENU_ADD_SHORT_CUT",
            "MENU_QUESTION_SUGGESTION")
    }
}
