/*
 * Keeps one activity-result launcher tied to a fragment and uses it to open a capture screen for
 * retaking a picture, either document capture or ID-card capture, with results sent to the
 * caller's callback. Call registerOnePictureLauncher first. Until then, and again after
 * unregisterLauncher clears the launcher, both launch methods start nothing. Document capture gets
 * the mode plus a tip chosen for that mode. ID-card capture finds its target activity class
 * through an ARouter route.
 */
package com.huawei.scanner.doccommon.capturedpicturepreview

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.doccommon.R
import com.huawei.scanner.doccommon.capture.DocCaptureActivity

class ReshootPictureController {
    private var intentLauncher: ActivityResultLauncher<Intent>? = null

    private fun dispatchResult(onActivityResult: ActivityResultCallback<ActivityResult>, activityResult: ActivityResult) {
        Logger.logInfo(TAG, "registerForActivityResult")
        onActivityResult.onActivityResult(activityResult)
    }

    fun launchDocCapture(fragment: Fragment, currentMode: String) {
        Logger.logInfo(TAG, "launchReshootDocCaptureActivity")
        // With no registered launcher the intent is not even built, so the call only logs.
        intentLauncher?.let { launcher ->
            val intent = Intent(fragment.activity, DocCaptureActivity::class.java).apply {
                putExtra("mode", currentMode)
                putExtra("tips", resolveTips(currentMode))
            }
            launcher.launch(intent)
        }
    }

    fun launchIdCardCapture(fragment: Fragment, viewpagerIndex: Int) {
        Logger.logInfo(TAG, "launchReshootIDCardCaptureActivity")
        ARouter.getInstance().build("/BraraRo/IDCardCaptureActivity").run {
            val postcard: Postcard = this
            // completion looks up the route and fills in postcard.destination, which the Intent
            // below needs as its target class.
            LogisticsCenter.completion(postcard)
            val intent: Intent = Intent(fragment.activity, postcard.destination).apply {
                putExtra("viewpagerIndex", viewpagerIndex)
                putExtra("mode", "ID_card")
            }
            // Here the intent is built either way, and only the launch is skipped when no launcher
            // is registered.
            intentLauncher?.launch(intent)
        }
    }

    fun registerOnePictureLauncher(fragment: Fragment, onActivityResult: ActivityResultCallback<ActivityResult>) {
        Logger.logInfo(TAG, "registerReshootOnePictureLauncher")
        // AndroidX only allows this call before the fragment moves past its created state. Calling
        // it again replaces the stored launcher without unregistering the previous one.
        intentLauncher = fragment.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            dispatchResult(onActivityResult, it)
        }
    }

    fun unregisterLauncher() {
        Logger.logInfo(TAG, "unRegisterAddOnePictureLauncher")
        intentLauncher?.unregister()
        intentLauncher = null
    }

    /**
     * Only "doc_scan" and "paper_restore" get a tip, and a resource that cannot be read falls back
     * to an empty string. For example "ID_card" maps to "".
     */
    private fun resolveTips(mode: String): String = when (mode) {
        "doc_scan" -> ResourceUtil.getStringOrDefault(R.string.long_picture_shoot_tips, "")
        "paper_restore" -> ResourceUtil.getStringOrDefault(R.string.paper_restore_title, "")
        else -> ""
    }

    private companion object {
        const val TAG = "ReshootPictureController"
    }
}
