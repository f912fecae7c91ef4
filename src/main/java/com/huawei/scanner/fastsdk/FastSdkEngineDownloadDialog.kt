/*
 * Shows a confirm or cancel dialog for downloading the fast app engine. On confirm it waits for
 * the screen to unlock, looks up the download host on the IO dispatcher and starts the engine
 * download. Every outcome goes to one stored listener: only result code 0 calls onSuccess, and the
 * cancel button, a dialog cancel, the back key and a failed download all call onFailure.
 * createDialog must run before anything else, because it stores that listener. The UI coroutine
 * scope and the UnlockController come from Koin.
 */
package com.huawei.scanner.fastsdk

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.text.TextUtils
import android.view.KeyEvent
import com.huawei.base.log.Logger
import com.huawei.fastengine.fastview.FastSDKEngine
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.hwclassify.DialogStrings
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.config.CloudServiceType
import com.huawei.scanner.config.GrsUrlProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.lang.ref.WeakReference

/**
 * 对于快应用引擎下载的弹窗
 *
 */
class FastSdkEngineDownloadDialog : KoinComponent {

    /**
     * 下载弹窗的监听接口，下载成功时回调onSuccess，取消或下载失败时回调onFailure
     */
    interface DownloadListener {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * This is set only by createDialog, and only when a non-null listener is passed, so the last
     * non-null listener wins. It is read by the button handlers, the key handler and the download
     * callback.
     */
    private var listener: DownloadListener? = null
    /**
     * The download coroutine is launched in this UI scope. downLoadFastView then switches to
     * Dispatchers.IO for the host lookup and the download call.
     */
    private val coroutineScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))
    private val fastEngineManager: UnlockController by inject()

    /**
     * 创建快应用引擎下载弹窗
     *
     * @param activity activity
     * @param downloadListener 接口
     */
    fun createDialog(activity: Activity, downloadListener: DownloadListener?): AlertDialog? {
        Logger.logInfo("FastSdkEngineDownloadDialog", "create")
        // A null argument leaves any listener stored by an earlier call in place.
        downloadListener?.let { listener = it }

        // 通过Koin获取以activity为参数创建的弹窗Builder
        val dialogBuilder: AlertDialog.Builder = get { parametersOf(activity) }

        // The cancel listener runs only when the dialog is cancelled, not when it is dismissed.
        // The button and key handlers report on their own, so this does not report twice for them.
        val dialog: AlertDialog? = dialogBuilder.setTitle(activity.resources.getString(DialogStrings.TITLE))
                .setMessage(activity.resources.getString(DialogStrings.MESSAGE))
                .setPositiveButton(activity.resources.getString(DialogStrings.POSITIVE_BUTTON), confirmClickListener)
                .setNegativeButton(activity.resources.getString(DialogStrings.NEGATIVE_BUTTON), cancelClickListener)
                .setCancelable(true)
                .setOnCancelListener { listener?.onFailure() }
                .create()
        // The key listener is attached to the built dialog rather than the builder, so it is added
        // after create().
        dialog?.setOnKeyListener { dialogInterface, keyCode, event -> onKeyBack(dialogInterface, keyCode, event) }
        return dialog
    }

    /**
     * These listener properties are set up during construction, so they are ready before
     * createDialog passes them to the builder.
     */
    private val confirmClickListener = DialogInterface.OnClickListener { dialogInterface: DialogInterface, id: Int -> onContinueClick(dialogInterface, id) }

    private val cancelClickListener = DialogInterface.OnClickListener { dialogInterface: DialogInterface, id: Int -> onCancelClick(dialogInterface, id) }

    /**
     * The dialog closes through the button's default handling, so this only reports failure.
     */
    private fun onCancelClick(dialogInterface: DialogInterface?, id: Int) {
        listener?.onFailure()
    }

    /**
     * The download starts only after UnlockController calls onContinue. If it never does, nothing
     * is downloaded and the listener is not called.
     */
    private fun onContinueClick(dialogInterface: DialogInterface?, id: Int) {
        fastEngineManager.unlockScreen(object : ContinueCallback {
            override fun onContinue() {
                coroutineScope.launch {
                    downLoadFastView()
                }
            }
        })
    }

    private fun onKeyBack(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // This runs only on release of the back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP) {
            Logger.logInfo("FastSdkEngineDownloadDialog", "back pressed when dialog is showing")
            listener?.onFailure()
            // Dismissing rather than cancelling keeps the cancel listener from reporting again.
            dialogInterface?.dismiss()
            return true
        }
        // Returning false leaves default handling in place for other keys and the back key press.
        return false
    }

    /**
     * The host lookup and the download call run on Dispatchers.IO to keep them off the UI thread.
     */
    private suspend fun downLoadFastView() {
        withContext(Dispatchers.IO) {
            val hostName = GrsUrlProvider.getInstance().getHivisionGrsUrl(CloudServiceType.FASTAPPDOWNLOAD.toString())
            downLoadFastEngine(hostName)
        }
    }

    private fun downLoadFastEngine(hostName: String) {
        if (TextUtils.isEmpty(hostName)) {
            Logger.logInfo("FastSdkEngineDownloadDialog", "hostName is null!")
        }
        val apkUrl = "https://" + hostName + "/appdl/YOUR_APP_ID"
        Logger.logInfo("FastSdkEngineDownloadDialog", "downLoadFastEngine start")
        val callBack = EngineDownloadCallback()
        Logger.logInfo("FastSdkEngineDownloadDialog", "downLoadFastEngine start")
        FastSDKEngine.downloadEngine(BaseAppUtil.getAppContext(), apkUrl, callBack)
    }

    /**
     * This is an inner class so that the callback reaches the outer instance's current listener
     * when the result arrives.
     */
    inner class EngineDownloadCallback : FastSDKEngine.DownloadCallback {
        override fun onResult(resultCode: Int) {
            // 0 is treated as success, and any other code counts as failure. For example, 0 leads
            // to onSuccess, and -1 leads to onFailure.
            if (resultCode == 0) {
                Logger.logInfo("FastSdkEngineDownloadDialog", "update FastEngine successfully")
                listener?.onSuccess()
            } else {
                Logger.logInfo("FastSdkEngineDownloadDialog", "update FastEngine failed")
                listener?.onFailure()
            }
        }
    }
}
