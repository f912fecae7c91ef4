/*
 * Decides how a scanned payment token is paid and, when needed, shows the method-choice dialog,
 * bridging it to coroutines with suspendCoroutine. showDialogAndJumpToPay pays directly when only
 * the default handler applies or a saved method succeeds; otherwise showAndExecute lists installed
 * methods and either pays through the default handler, starts a transparent activity for
 * non-Activity contexts, or shows the dialog and resumes on dismiss. justShowDialog shows the same
 * dialog only to record a choice and returns the listener's click status. payMethodId rereads
 * preferences under spKey on every access, and dialog holds the dialog currently open.
 */
package com.huawei.scanner.paymodule

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.paymodule.activitys.PayMethodShowDialogTransparentActivity
import com.huawei.scanner.paymodule.report.PayEventReporter
import com.huawei.scanner.paymodule.methods.AlipayMethod
import com.huawei.scanner.paymodule.methods.HwPay
import com.huawei.scanner.paymodule.methods.PayMethod
import com.huawei.scanner.paymodule.PayMethod as PayMethodType
import com.huawei.scanner.paymodule.methods.PayMethodHandler
import com.huawei.scanner.paymodule.methods.WechatMethod
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * 支付拓展弹框控制器
 */
internal class PayMethodDialogController(
    private val context: Context,
    private val spKey: String?,
    isOpenPayEvent: Boolean,
    private val ability: String
) : KoinComponent, LifecycleObserver {
    // 上报
    private val reporter: PayEventReporter?

    private var dialog: AlertDialog? = null

    /**
     * 用户保存的支付方式，未保存时为0
     */
    val payMethodId: Int
        get() = spKey?.let { PreferenceUtil.readInt(it, 0) } ?: 0

    /**
     * Lifecycle events arrive only when the context is a LifecycleOwner, so onActivityPause closes
     * the dialog only then; with isOpenPayEvent false, reporter is null and every report call is
     * skipped.
     */
    init {
        if (context is LifecycleOwner) {
            context.lifecycle.addObserver(this)
        }
        reporter = if (isOpenPayEvent) {
            PayEventReporter(spKey, ability)
        } else {
            null
        }
    }

    /**
     * 弹出支付选择框，结束后恢复协程
     */
    private fun showAndExecute(
        title: String,
        continuation: Continuation<Unit>,
        handler: PayMethodHandler,
        isDefault: Boolean
    ) {
        Logger.logInfo(TAG, "doShowDialogAndExecute")
        // isDefault is true for a first-time choice and false for the failure path after a saved
        // method did not pay.
        reporter?.setEnabled(isDefault)
        val list = getPaymentMethodList(context)
        // 可用支付方式不超过1个时，直接使用华为支付
        if (list.size <= 1) {
            handler.doHuaweiPay()
            continuation.resume(Unit)
            return
        }
        // 上报点击info
        if (isDefault) {
            // The first-choice path reports a source click with 1; the failure path reports a
            // default show instead.
            reporter?.reportSourceClick(1)
        } else {
            reporter?.reportDefaultShow()
        }

        // A non-Activity context gets no ordinary dialog here: the handler's intent and url plus
        // title, key and ability travel as extras to the transparent activity in a fresh task, and
        // the caller resumes right after the start, not after the user's choice.
        if (context !is Activity) {
            // 使用透明页承接PayMethodDialog
            val intent = Intent(context, PayMethodShowDialogTransparentActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("ability", ability)
            intent.putExtra("hwWalletIntent", handler.payIntent)
            intent.putExtra("spKey", spKey)
            intent.putExtra("title", title)
            intent.putExtra("url", handler.payUrl)
            context.startActivity(intent)
            continuation.resume(Unit)
            return
        } else {
            // Closes any earlier dialog so only one is open; its own dismiss listener resumes its
            // own continuation.
            if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            // 创建支付弹框
            val listener = PayMethodDialogListener(spKey, handler, reporter)
            dialog = createDialog(context, list, listener, isDefault)
            // The listener receives the dialog only after creation, because the builder needs the
            // listener first.
            listener.dialog = dialog
            dialog?.setOnDismissListener {
                Logger.logInfo("PayMethodDialogController", "OnDismissListener")
                continuation.resume(Unit)
                // Clears the field only if it still holds this dialog, so dismissing an older
                // dialog does not drop a newer one stored after it.
                if (dialog === it) dialog = null
            }
            // 设置title
            dialog?.setTitle(title)
            // If show throws, the default handler pays instead so the payment still goes ahead.
            if (!showDialog(dialog)) {
                handler.doHuaweiPay()
                continuation.resume(Unit)
            }
        }
    }

    /**
     * 仅显示弹框
     */
    suspend fun justShowDialog(title: String): PayClickStatus = suspendCoroutine { continuation ->
        Logger.logInfo(TAG, "justShowDialog")
        if (dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        val list = getPaymentMethodList(context)
        // 上报点击info
        reporter?.reportSourceClick(0)

        // A null handler means this dialog only records the choice and pays nothing.
        val listener = PayMethodDialogListener(spKey, null, reporter)
        dialog = createDialog(context, list, listener, true)
        listener.dialog = dialog
        dialog?.setOnDismissListener {
            Logger.logInfo(TAG, "OnDismissListener")
            // Returns the status the listener had recorded by the time the dialog closed.
            continuation.resume(listener.clickStatus)
            if (dialog === it) dialog = null
        }
        // 设置title
        dialog?.setTitle(title)
        if (!showDialog(dialog)) {
            // A dialog that could not be shown counts as no click.
            continuation.resume(PayClickStatus.CLICK_STATUS_NO)
        }
    }

    /**
     * 显示弹框并跳转支付
     */
    suspend fun showDialogAndJumpToPay(title: String, hwWalletIntent: Intent, token: String) {
        suspendCoroutine<Unit> { continuation ->
            Logger.logInfo(TAG, "showDialogAndJumpToPay")
            val handler = PayMethodHandler(context, hwWalletIntent, token)
            // Read once up front; 0 means no saved method.
            val selectedMethodCode = payMethodId

            // 只有华为钱包支持
            if (handler.isJustHuaweiCanPay(token)) {
                handler.doHuaweiPay()
                continuation.resume(Unit)
            } else if (selectedMethodCode != 0) {
                // 如果用户非第一次使用，则使用的之前选择的支付方式，不需要弹框
                if (handler.doPay(selectedMethodCode)) {
                    continuation.resume(Unit)
                } else {
                    // 支付失败时弹出异常弹框
                    val exceptionTitle = context.getString(R.string.pay_quick_paymethod_default)
                    // The failure title replaces the caller's title, and isDefault false selects
                    // the exception dialog type and the default-show report.
                    showAndExecute(exceptionTitle, continuation, handler, false)
                }
            } else {
                // 用户首次使用，需要弹框
                showAndExecute(title, continuation, handler, true)
            }
        }
    }

    /**
     * 页面暂停时关闭弹框
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onActivityPause() {
        dialog?.dismiss()
    }

    /**
     * 获取用户保存的支付方式对应的文案
     */
    fun getNowSelectMethodStr(): Int {
        Logger.logInfo(TAG, "getNowSelectMethodStr")
        // Maps the saved code to a string resource id; 0 or any unknown code yields the unselected
        // text, and the HUAWEI_PAY code picks a brand-dependent text through ProductUtils.
        return when (payMethodId) {
            PayMethodType.ALI_PAY.code -> {
                R.string.scan_history_pay_method_ali
            }
            PayMethodType.WEIXIN_PAY.code -> {
                R.string.scan_history_pay_method_wx
            }
            PayMethodType.HUAWEI_PAY.code -> {
                if (ProductUtils.isHonorBrand()) {
                    R.string.scan_history_pay_method_honor
                } else {
                    R.string.scan_history_pay_method_hw
                }
            }
            else -> {
                R.string.scan_history_pay_method_unselected
            }
        }
    }

    /**
     * 创建支付方式选择弹框
     */
    private fun createDialog(
        context: Context,
        list: List<PayMethodItemData>,
        listener: PayMethodDialogListener,
        isDefault: Boolean
    ): AlertDialog {
        // The builder uses this type to choose title and description.
        val type = if (isDefault) {
            DIALOG_TYPE_DEFAULT
        } else {
            DIALOG_TYPE_EXCEPTION
        }
        Logger.logInfo(TAG, "createDialog")
        val builder = PayMethodDialogBuilder(context, list, type)
        builder.setListener(listener)
        val dialog = builder.create()
        // 非Activity上下文时使用悬浮窗类型显示
        if (context !is Activity) {
            // The overlay window type lets a non-Activity context show the dialog; if window is
            // null the type stays unset.
            dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY)
        }
        return dialog
    }

    /**
     * 显示dialog
     */
    private fun showDialog(dialog: AlertDialog?): Boolean {
        if (dialog == null) {
            // A null dialog counts as shown, so callers skip their fallback.
            return true
        }
        try {
            dialog.show()
        } catch (badToken: WindowManager.BadTokenException) {
            Logger.logError(TAG, "dialogShow error BadTokenException")
            // Both failure kinds return false, which makes callers fall back to the default
            // handler or to CLICK_STATUS_NO.
            return false
        } catch (exception: Exception) {
            Logger.logError(TAG, "dialogShow error Exception")
            return false
        }
        return true
    }

    /**
     * 获取支付方式列表
     *
     * @param context 上下文
     * @return 支付方式列表
     */
    @OptIn(KoinInternalApi::class)
    private fun getPaymentMethodList(context: Context): List<PayMethodItemData> {
        Logger.logInfo(TAG, "getPaymentMethodList")
        val payMethodList = mutableListOf<PayMethod>()
        // 从Koin获取各支付方式实现
        val component: KoinComponent = this
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        // The order added here, WechatMethod, AlipayMethod, HwPay, becomes the row order once
        // methods that are not installed are dropped.
        payMethodList.add(scope.get(WechatMethod::class, null, null))
        payMethodList.add(scope.get(AlipayMethod::class, null, null))
        payMethodList.add(scope.get(HwPay::class, null, null))

        val supportedPayMethodList = mutableListOf<PayMethodItemData>()
        val systemPayMethodId = payMethodId
        payMethodList.filter { it.isInstalled(context) }.forEach {
            val item = it.getPayMethodInfo()
            // Preselects the row whose code equals the saved one, so the dialog opens on the
            // user's earlier choice.
            if (item.payMethod.code == systemPayMethodId) {
                item.isSelected = true
            }
            supportedPayMethodList.add(item)
        }
        // The reporter is handed the filtered list each time the list is built.
        reporter?.payChannels = supportedPayMethodList
        return supportedPayMethodList
    }

    companion object {
        private const val TAG = "PayMethodDialogController"

        /**
         * Passed as the builder's dialogType and compared there by equality.
         */
        const val DIALOG_TYPE_DEFAULT = "default"

        const val DIALOG_TYPE_EXCEPTION = "exception"
    }
}
