/*
 * Decides when to offer a QR-scan shortcut as the user leaves, shows that offer as a confirm
 * dialog fragment, and reacts to the shortcut-added broadcast. Callers first supply the activity,
 * shortcut intent and MainView through the setters. showCreateShortcutDialogIfNeeded then checks
 * the stored flag, pinned state and launch intent, asks UnlockController to unlock, and shows the
 * "ShortcutDialogBack" dialog. The dialog is built through dialogCreator, and its clicks return to
 * dialogCallback. unregisterShortcutAddedReceiver drops the activity and MainView references.
 */
package com.huawei.scanner.qrcodemodule.shortcuts

import android.app.Activity
import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.commonutil.ShortcutUtil
import com.huawei.scanner.confirm.CommonConfirmDialogFragment
import com.huawei.scanner.confirm.ConfirmDialogFactory
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.hivisioncommon.notice.NoticeDialogListener
import com.huawei.scanner.qrcodemodule.result.ShortcutReporter
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * 弹框构造脚手架
 */
@Suppress("TooManyFunctions")
public class ShortcutQrcodeHandler : KoinComponent {
    private var activity: Activity? = null
    private var shortcutIntent: Intent? = null
    /**
     * Set once the exit-time dialog has been shown by this handler. It blocks a second exit dialog
     * and tells the receiver to finish the activity.
     */
    private var createShortcutFromBackShowed = false
    private var mapDialogListener: MainView? = null

    private val TAG = "ShortcutAddQrcodeHandler"

    private val analytics by inject<ShortcutReporter>()

    /**
     * Created lazily so the same receiver instance is both registered and later unregistered.
     */
    private val shortcutReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any other action, or a missing context or intent, is logged and ignored; the log
                // only records whether the context was null.
                if (context == null || intent == null || !TextUtils.equals(intent.action,
                        "intent.action.SHORTCUT_ADDED")) {
                    Logger.logError(TAG, "ShortcutReceiver onReceive error: ${context == null}")
                    return
                }
                // 判断快捷方式是否成功创建
                val isCreated = ShortcutUtil.isShortcutPinned(context, "QrCodeScanShortcut")
                Logger.logInfo(TAG, "shortcut is created? $isCreated")
                analytics.reportShortcutCreated(if (isCreated) "success" else "fail")

                // The screen is closed only when the offer came from the exit path, completing the
                // exit the user started.
                if (isCreateShortcutFromBackShowed()) {
                    // 基于退出弹框时关闭当前界面
                    if (activity != null && !(activity as Activity).isFinishing) {
                        (activity as Activity).finish()
                    }
                }
            }
        }
    }

    private val dialogCreator = object : ConfirmDialogFactory {
        override fun create(
            dialogType: String,
            listener: NoticeDialogListener?,
            activity: Activity
        ): AlertDialog? {
            // With no shortcut intent set, no dialog is built and null is returned.
            return shortcutIntent?.let {
                ShortcutAddQrcodeDialogFactory(activity, it).createDialog(dialogType, listener)
            }
        }
    }

    private val dialogCallback = object : NoticeDialogListener {
        override fun onConfirmDialogNegativeClick(dialogType: String) {
            Logger.logInfo(TAG, "onConfirmDialogNegativeClick")
            // Declining the exit-time offer still exits: the activity is finished unless it is
            // already finishing.
            if ("ShortcutDialogBack" == dialogType) {
                Logger.logInfo(TAG, "exit HiVision")
                this@ShortcutQrcodeHandler.activity?.apply {
                    if (!this.isFinishing) {
                        this.finish()
                    }
                }
            }
            // Declining the "ShortcutDialogMore" type only clears MainView's map-dialog flag.
            if ("ShortcutDialogMore" == dialogType) {
                mapDialogListener?.setIsMapDialogShow(false)
            }
        }

        override fun onConfirmDialogPositiveClick(dialogType: String) {
            Logger.logInfo(TAG, "onConfirmDialogPositiveClick")
            // Confirming clears the flag for every dialog type and leaves the activity open; the
            // receiver may close it later.
            mapDialogListener?.setIsMapDialogShow(false)
        }
    }

    public fun getShortcutIntent(): Intent? {
        return shortcutIntent
    }

    public fun getActivity(): Activity? {
        return activity
    }

    public fun isCreateShortcutFromBackShowed(): Boolean {
        return createShortcutFromBackShowed
    }

    public fun getMapDialogListener(): MainView? {
        return mapDialogListener
    }

    /**
     * 是否需要基于退出弹框
     * 未曾基于退出展示过弹框
     * 设备未创建过扫一扫快捷方式
     * 当前为普通模式
     * @return 是否需要基于退出添加
     */
    private fun shouldShowCreateShortcutDialog(): Boolean {
        // All four conditions must hold: no pinned shortcut, no exit dialog shown by this handler,
        // the stored flag unset, and the activity's intent allowing the dialog. For example, a
        // pinned shortcut alone makes this return false.
        val showCreateShortcutDialogFromBack = PreferenceUtil
            .readBooleanOrDefault("show_create_shortcut_dialog_from_back", false)
        val isCreated = ShortcutUtil.isShortcutPinned(activity, "QrCodeScanShortcut")
        val captureNormalMode = ModeInfoIntentUtil.isShowShortcutDialog(activity?.intent)
        Logger.logInfo(
            TAG,
            "currentMode: QrCodeMode isShortcutCreated: " +
                "$isCreated isShortcutDialogConfirmed: $showCreateShortcutDialogFromBack " +
                "mIsCreateShortCutFromBackShowed: $createShortcutFromBackShowed"
        )
        return !isCreated && !createShortcutFromBackShowed && !showCreateShortcutDialogFromBack &&
            captureNormalMode
    }

    /**
     * 是否需要基于退出弹框
     * 判断是否展示弹框，防止安全弹框和退出弹框重叠
     * @return 是否需要基于退出弹框
     */
    public fun showCreateShortcutDialogIfNeeded(): Boolean {
        if (shouldShowCreateShortcutDialog()) {
            Logger.logInfo(TAG, "isNeedShowCreateShortcutDialog true")
            val activity = activity
            // Only a FragmentActivity can host the dialog fragment; any other activity gets false,
            // the same as when no dialog is needed.
            if (activity is FragmentActivity) {
                get<UnlockController>()
                    .unlockWithActivity(
                        activity,
                        object : ContinueCallback {
                            override fun onContinue() {
                                // These steps run only when onContinue is called. The in-memory
                                // mark is set before showDialog so a later broadcast sees it, and
                                // the stored flag stops the offer on later launches.
                                setCreateShortcutFromBackShowed(true)
                                showDialog("ShortcutDialogBack")
                                PreferenceUtil.writeBooleanFlag(
                                    "show_create_shortcut_dialog_from_back",
                                    true
                                )
                            }
                        }
                    )
                // True is returned as soon as the unlock is requested, before the dialog actually
                // appears.
                return true
            }
        }
        return false
    }

    public fun registerShortcutAddedReceiver() {
        Logger.logInfo(TAG, "registerShortcutAddedReceiver")
        shortcutReceiver.run {
            val filter = IntentFilter("intent.action.SHORTCUT_ADDED")
            // Nothing is registered while no activity is set, so setActivity must come first.
            activity?.registerReceiver(this, filter)
        }
        Logger.logInfo(TAG, "registerShortcutAddedReceiver successfully")
    }

    public fun setShortcutIntent(intent: Intent?) {
        this.shortcutIntent = intent
    }

    public fun setActivity(activity: Activity?) {
        this.activity = activity
    }

    public fun setCreateShortcutFromBackShowed(createShortcutFromBackShowed: Boolean) {
        this.createShortcutFromBackShowed = createShortcutFromBackShowed
    }

    public fun setMapDialogListener(dialogListener: MainView?) {
        this.mapDialogListener = dialogListener
    }

    /**
     * 展示创建快捷方式弹框
     */
    public fun showDialog(dialogType: String) {
        val activity = this.activity ?: return
        if (activity !is FragmentActivity) return

        // The dialog type is given to the reporter as its default source before any report for
        // this dialog is made.
        analytics.setDefaultSource(dialogType)
        val fm = activity.supportFragmentManager

        val dialogFragment = CommonConfirmDialogFragment(dialogCreator)
        dialogFragment.setNoticeListener(dialogCallback)

        // Set data, Bundle
        val bundle = Bundle()
        // The type goes into the arguments bundle, which survives fragment recreation, and is also
        // used as the fragment tag.
        bundle.putString("dialogType", dialogType)
        dialogFragment.arguments = bundle

        // show dialog
        dialogFragment.show(fm, dialogType)
        mapDialogListener?.releaseSurface()
    }

    public fun unregisterShortcutAddedReceiver() {
        Logger.logInfo(TAG, "unregisterShortcutAddedReceiver")
        // The receiver must be unregistered from the same activity that registered it. After this
        // the activity and MainView are dropped, so setActivity is needed again before reuse.
        activity?.unregisterReceiver(shortcutReceiver)
        Logger.logInfo(TAG, "unregisterShortcutAddedReceiver successfully")
        activity = null
        mapDialogListener = null
    }
}
