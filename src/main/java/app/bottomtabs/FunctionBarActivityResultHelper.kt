/*
 * Wraps one fragment-registered StartActivityForResult launcher that forwards each result to a
 * caller's callback, logging each step. Calls go register, then launch any number of times, then
 * unregister.
 */
package app.bottomtabs

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger

class FunctionBarActivityResultHelper {
    private var previewLauncher: ActivityResultLauncher<Intent>? = null

    private fun deliverResult(onActivityResult: ActivityResultCallback<ActivityResult>, activityResult: ActivityResult) {
        Logger.logInfo(TAG, "registerForActivityResult")
        onActivityResult.onActivityResult(activityResult)
    }

    /**
     * Does nothing if no launcher is registered or it was unregistered.
     */
    fun launchIntent(intent: Intent) {
        Logger.logInfo(TAG, "launchActivityForActivityResult")
        previewLauncher?.launch(intent)
    }

    /**
     * Fragment.registerForActivityResult must be called before the fragment is created, so this
     * belongs early in the fragment's lifecycle; a second call replaces the stored launcher.
     */
    fun registerPreviewLauncher(fragment: Fragment, onActivityResult: ActivityResultCallback<ActivityResult>) {
        Logger.logInfo(TAG, "registerCapturedPicturePreviewLauncher")
        previewLauncher = fragment.registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult ->
            deliverResult(onActivityResult, activityResult)
        }
    }

    fun unregisterPreviewLauncher() {
        Logger.logInfo(TAG, "unRegisterCapturedPicturePreviewLauncher")
        previewLauncher?.unregister()
        // Clearing the field turns later launchIntent calls into no-ops.
        previewLauncher = null
    }

    companion object {
        private const val TAG = "FunctionBarActivityResultHelper"
    }
}
