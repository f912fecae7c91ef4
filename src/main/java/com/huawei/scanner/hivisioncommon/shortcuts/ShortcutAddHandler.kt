/*
 * Shows a desktop-shortcut dialog once the keyguard unlock flow lets it continue, and listens for
 * a shortcut-added broadcast to report whether the subclass's shortcut is pinned. The owner sets
 * activity and mainView, then calls registerShortcutAddedReceiver and tryShowDialog. tryShowDialog
 * asks needShowDialog, passes the FragmentActivity to UnlockController, and the continue callback
 * builds the dialog once and shows it. unregisterShortcutAddedReceiver must run while activity
 * still holds the activity used for registration, because it then clears activity, mainView and
 * the cached dialog.
 */
package com.huawei.scanner.hivisioncommon.shortcuts

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.ShortcutUtil
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * 添加快捷方式处理类
 */
abstract class ShortcutAddHandler : KoinComponent {

    /**
     * Built lazily by createDialog and reused on every later show until
     * unregisterShortcutAddedReceiver resets it.
     */
    private var dialog: Dialog? = null

    /**
     * 处理添加快捷方式结果的广播
     */
    private val addShortcutReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Drops broadcasts with a null context, a null intent or another action; the log
                // only records whether context was null.
                if (context == null || intent == null || !TextUtils.equals(intent.action, ACTION_SHORTCUT_ADDED)) {
                    Logger.logError(
                            "ShortcutAddHandler", "ShortcutReceiver onReceive error: ${context == null}")
                    return
                }
                // The pinned state is queried by the subclass's shortcut name instead of being
                // read from the broadcast extras.
                val shortcutCreated = ShortcutUtil.isShortcutPinned(context, getShortcutName())
                Logger.logInfo("ShortcutAddHandler", "shortcut is created? $shortcutCreated")
                onShortcutChecked(shortcutCreated)
            }
        }
    }

    /**
     * Set by the owner before the dialog is shown; it is used to release the surface once the
     * dialog appears.
     */
    var mainView: MainView? = null

    /**
     * Must be set before registering or showing. While it is null, registration, unregistration
     * and tryShowDialog do nothing.
     */
    var activity: Activity? = null

    /**
     * 创建弹窗
     *
     * @param context context
     * @return Dialog
     */
    abstract fun createDialog(context: Context): Dialog?

    /**
     * 当弹窗显示后
     */
    abstract fun onDialogShown()

    /**
     * 添加桌面快捷方式被检查
     *
     * @param created 是否已添加快捷方式
     */
    abstract fun onShortcutChecked(created: Boolean)

    /**
     * 外部判断是否需要显示桌面快捷方式弹窗
     *
     * @return Boolean
     */
    abstract fun needShowDialog(): Boolean

    /**
     * 获取桌面快捷方式名称
     */
    abstract fun getShortcutName(): String

    private fun showShortcutDialog() {
        val activity = this.activity
        // A null activity also fails the is-check, so this covers both a missing activity and a
        // plain Activity.
        if (activity !is FragmentActivity) {
            return
        }
        if (dialog == null) {
            // If createDialog returns null, dialog stays null and the next call tries to build it
            // again.
            dialog = activity?.let { createDialog(it) }
        }
        // This is false both when no dialog exists and when it is already visible, so
        // onDialogShown and releaseSurface run only on an actual show.
        if (dialog?.isShowing == false) {
            dialog?.show()
            onDialogShown()
            mainView?.releaseSurface()
        }
    }

    /**
     * 关闭桌面快捷方式弹窗
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * 弹出桌面快捷方式弹窗
     *
     * @return true/false
     */
    fun tryShowDialog(): Boolean {
        val isNeedShowCreateShortcutDialog = needShowDialog()
        if (isNeedShowCreateShortcutDialog) {
            Logger.logInfo("ShortcutAddHandler", "isNeedShowCreateShortcutDialog $isNeedShowCreateShortcutDialog")
            val context = activity
            // Returns true as soon as the unlock is requested; the dialog itself appears only if
            // UnlockController calls onContinue. Returns false when needShowDialog is false or no
            // FragmentActivity is set.
            if (context != null && context is FragmentActivity) {
                get<UnlockController>()
                    .unlockWithActivity(context, object : ContinueCallback {
                        override fun onContinue() {
                            showShortcutDialog()
                        }
                    })
                return true
            }
        }
        return false
    }

    /**
     * 注册添加快捷方式监听广播
     */
    fun registerShortcutAddedReceiver() {
        Logger.logInfo("ShortcutAddHandler", "registerShortcutAddedReceiver")
        val intentFilter = IntentFilter().apply {
            addAction(ACTION_SHORTCUT_ADDED)
        }
        // The receiver is registered on the current activity, so unregistering later must use that
        // same activity.
        activity?.registerReceiver(addShortcutReceiver, intentFilter)
        Logger.logInfo("ShortcutAddHandler", "registerShortcutAddedReceiver successfully")
    }

    /**
     * 注销添加快捷方式监听广播
     */
    fun unregisterShortcutAddedReceiver() {
        Logger.logInfo("ShortcutAddHandler", "unregisterShortcutAddedReceiver")
        // This must be paired with an earlier registerShortcutAddedReceiver on the same activity,
        // since unregistering a receiver that was never registered throws.
        activity?.unregisterReceiver(addShortcutReceiver)
        Logger.logInfo("ShortcutAddHandler", "unregisterShortcutAddedReceiver successfully")
        activity = null
        mainView = null
        // The dialog belongs to the activity just dropped, so the next show builds a new one.
        dialog = null
    }

    companion object {
        private const val ACTION_SHORTCUT_ADDED = "intent.action.SHORTCUT_ADDED"
    }
}
