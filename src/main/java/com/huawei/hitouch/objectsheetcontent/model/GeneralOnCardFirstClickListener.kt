/*
 * Base listener for classify-engine dialog callbacks. Subclasses supply onPermitted and may
 * override showThirdPartDialog, which by default only logs. showTipInstallFastAppDialog shows a
 * download prompt through one lazily built dialog. The activity is held weakly, so that prompt
 * returns early once the activity is gone.
 */
package com.huawei.hitouch.objectsheetcontent.model

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.R
import com.huawei.scanner.classify.engine.FastAppDialogListener
import com.huawei.scanner.dialog.DownLoadMapDialog
import org.koin.core.component.KoinComponent
import java.lang.ref.WeakReference

abstract class GeneralOnCardFirstClickListener(private val activityReference: WeakReference<Activity>) :
    FastAppDialogListener, KoinComponent {
    companion object {
        private const val TAG = "GeneralOnCardFirstClickListener"
    }

    /**
     * Built on first access with whatever the weak reference holds then; later calls reuse this
     * same dialog.
     */
    private val mDownloadDialog by lazy {
        DownLoadMapDialog(activityReference.get())
    }

    protected abstract fun onPermitted()

    open fun showThirdPartDialog() {
        Logger.info(TAG, "requestHagThirdAppPermissions is ok")
    }

    override fun showTipInstallFastAppDialog() {
        val activity = activityReference.get() ?: return
        // Skips the call while the dialog is already up, so repeated callbacks don't stack
        // prompts.
        if (!mDownloadDialog.isDialogShowing) {
            Logger.info(TAG, "mDownloadDialog is create")
            mDownloadDialog.showDialog(
                activity.resources.getString(R.string.fastapp_download_dialog_messgae),
                "com.huawei.fastapp"
            )
        }
    }
}
