/*
 * Builds menu items by resolving each requested name as a Koin-qualified MenuItem2 definition, and
 * passes the activity, bitmap provider and listener to each definition as parameters. The returned
 * list keeps the order of listMenu.
 */
package com.huawei.scanner.hivisioncommon.calorie

import android.app.Activity
import com.huawei.base.log.Logger
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class MenuFactory : KoinComponent {

    fun createMenuItems(
        listMenu: List<String>,
        activity: Activity?,
        bitmapProvider: BitmapProvider? = null,
        listener: MenuActionListener? = null
    ): List<MenuItem2> {
        // Without an activity there is no menu to show.
        activity ?: return listOf()
        return try {
            val resultList = mutableListOf<MenuItem2>()
            listMenu.forEach { modelName ->
                val qualifier = named(modelName)
                // The three parameters are passed in this order, so every MenuItem2 definition
                // must read them at these positions.
                val menuItem = get<MenuItem2>(qualifier) {
                    parametersOf(activity, bitmapProvider, listener)
                }
                resultList.add(menuItem)
            }
            resultList
        } catch (e: NoSuchElementException) {
            // If any lookup throws NoSuchElementException, items already built are dropped, so a
            // list such as [a, missing] yields an empty list.
            Logger.logError(MENU_FACTORY_TAG, "create exception: ${e.message}")
            listOf()
        }
    }

    companion object {
        private const val MENU_FACTORY_TAG = "MenuFactory"
    }
}
