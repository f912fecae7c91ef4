/*
 * Contract for opening a screen by route string from a given activity.
 */
package app.navigation

import android.app.Activity

interface ActivityNavigator {
    fun navigate(activity: Activity, route: String)
}
