/*
 * Routes bottom tab bar events to the main presenter and to an injected mode launcher. Tab and
 * child-tab changes go straight to the presenter. A single tap creates the named mode and opens
 * the gallery with that mode's selection count. A double tap hands the mode name to the launcher.
 * Selecting a child tab creates the mode and captures. The single tap and child-tab selection
 * first ask the presenter whether a mode change is pending, and return early while one is.
 */
package com.huawei.scanner.mode.main

import android.app.Activity

import com.huawei.base.log.Logger
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.imaging.AppDisplayUtil
import com.huawei.scanner.mode.main.bottombar.BottomTabListener
import com.huawei.scanner.modeentry.ModeLauncher

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * event listener of bottom bar
 */
class MainOnBottomTabBarSelectedListener(
    private val activity: Activity,
    private val mainPresenterImpl: MainPresenterImpl
) : BottomTabListener,
    KoinComponent {
    /**
     * Injected lazily by Koin, so it is first resolved on the first double tap.
     */
    private val recentScanManager by inject<ModeLauncher>()

    override fun onTabSelected(index: Int) {
        Logger.logInfo(TAG, "onTabBarChangeByIndex: index:$index")
        mainPresenterImpl.onTabSelected(index)
    }

    override fun onTabClick(modeName: String) {
        // While a change is pending, the tap is dropped rather than queued, and no mode is
        // created.
        if (mainPresenterImpl.hasPendingModeChange()) {
            Logger.logInfo(TAG, "onSelectPicture is wait change mode")
            return
        }
        Logger.logInfo(TAG, "onSelectPicture")
        // create mode
        val gallerySelectNumber = mainPresenterImpl.createMode(modeName).getGallerySelectNumber()
        // just open gallery
        AppDisplayUtil.openGalleryIfPermitted(activity, gallerySelectNumber)
    }

    override fun onTabDoubleClick(modeName: String) {
        Logger.logInfo(TAG, "onRecentScan")
        recentScanManager.launchMode(activity, modeName)
    }

    override fun onChildTabChanged(oldModeName: String, newModeName: String) {
        Logger.logInfo(TAG, "onTabBarChangeByModeName: old:$oldModeName, new:$newModeName")
        mainPresenterImpl.changeModeNowOrLater(oldModeName, newModeName)
    }

    override fun onChildTabSelected(modeName: String) {
        if (mainPresenterImpl.hasPendingModeChange()) {
            Logger.logInfo(TAG, "onTakePicture is wait change mode")
            return
        }

        Logger.logInfo(TAG, "onTakePicture")
        mainPresenterImpl.createMode(modeName).capture()
        // The reporter flag is set only after capture has been called on the newly created mode.
        BasicReporter.cameraMode = true
    }

    companion object {
        private const val TAG = "MainOnBottomTabBarSelectedListener"
    }
}
