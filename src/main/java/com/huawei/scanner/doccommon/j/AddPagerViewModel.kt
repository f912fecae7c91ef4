/*
 * Shares capture settings between a host fragment, which registers a result launcher here, and
 * AddPagerFragment, which launches through it. Results are logged and then passed to the callback
 * given at registration. Unregistering releases the launcher and clears it, so later launch
 * attempts do nothing.
 */
package com.huawei.scanner.doccommon.j

import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel

import com.huawei.base.log.Logger

/**
 * Holds the capture tips, report mode name and result launcher shared with the fragment.
 *
 */
class AddPagerViewModel : ViewModel() {
    var topTips: String = ""
    var reportModeName: String = ""
    /**
     * Null until registerPictureLauncher runs, and null again after unregisterPictureLauncher.
     * Only this class can set it.
     */
    var launcher: ActivityResultLauncher<Intent>? = null
        private set

    private fun onPictureResult(onActivityResult: ActivityResultCallback<ActivityResult>, result: ActivityResult) {
        Logger.logInfo(TAG, "registerForActivityResult")
        onActivityResult.onActivityResult(result)
    }

    fun registerPictureLauncher(
        fragment: Fragment,
        onActivityResult: ActivityResultCallback<ActivityResult>
    ) {
        Logger.logInfo(TAG, "registerAddOnePictureLauncher")
        launcher =
            fragment.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                onPictureResult(onActivityResult, result)
            }
    }

    fun unregisterPictureLauncher() {
        Logger.logInfo(TAG, "unRegisterAddOnePictureLauncher")
        // Does nothing when no launcher is registered, so a second call has no effect.
        launcher?.unregister()
        launcher = null
    }

    companion object {
        private const val TAG = "AddPagerViewModel"
    }
}
