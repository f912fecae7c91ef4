/*
 * Lets a host fragment set up and tear down the capture launcher in the activity-scoped view model
 * that AddPagerFragment reads. It also names that fragment's class so the host can add it.
 */
package com.huawei.scanner.doccommon.j

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

/**
 * fragment needed register/unregister launcher
 *
 */
class AddPagerHelper {
    fun unregisterLauncher(fragment: Fragment) {
        val viewModel: AddPagerViewModel by fragment.activityViewModels()
        viewModel.unregisterPictureLauncher()
    }

    fun registerLauncher(
        topTips: String, reportModeName: String, fragment: Fragment,
        onActivityResult: ActivityResultCallback<ActivityResult>
    ) {
        // Tips and mode are stored before registering so that they are in place when the capture
        // fragment launches. Registration itself has to run early in the host fragment's
        // lifecycle, as AndroidX requires.
        val viewModel: AddPagerViewModel by fragment.activityViewModels()
        viewModel.topTips = topTips
        viewModel.reportModeName = reportModeName
        viewModel.registerPictureLauncher(fragment, onActivityResult)
    }

    val fragmentClass: Class<out Fragment>
        get() = AddPagerFragment::class.java
}
