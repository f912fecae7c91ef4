/*
 * Adds a DrawerFragment for a DrawerContent to a container view and returns it as a
 * BottomSheetDrawer. If a BottomSheetDrawer is already registered under the fragment's tag, that
 * one is returned instead of adding a second.
 */
package com.huawei.scanner.drawerlayoutmodule.api

import androidx.fragment.app.FragmentManager
import com.huawei.base.log.Logger
import com.huawei.scanner.drawerlayoutmodule.viewmodel.DrawerFragment

class DrawerFactory(private val fragmentManager: FragmentManager) {

    fun render(drawerContent: DrawerContent, containerViewId: Int): BottomSheetDrawer {
        Logger.i(TAG, "enter render")
        val drawerFragment = DrawerFragment.newInstance()
        drawerFragment.setContent(drawerContent)
        drawerFragment.setConfig(drawerContent.getDrawerInitialConfig())
        // The tag is read from the freshly built fragment, so a fragment is created and configured
        // even when the cached one is returned instead.
        val cachedFragment = fragmentManager.findFragmentByTag(drawerFragment.fragmentTag)
        if (cachedFragment is BottomSheetDrawer) {
            return cachedFragment
        }
        Logger.i(TAG, "start render")
        fragmentManager.beginTransaction().run {
            add(containerViewId, drawerFragment, drawerFragment.fragmentTag)
            // The commit runs synchronously, so the fragment is in the manager before render
            // returns, and it goes through even after state has been saved.
            commitNowAllowingStateLoss()
        }
        return drawerFragment
    }

    companion object {
        private const val TAG = "DrawerFactory"
    }
}
