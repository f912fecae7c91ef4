/*
 * Extends the base settings presenter with the stored payment method and a wallet card flow. Each
 * call builds a fresh list of WechatMethod, AlipayMethod and HwPay from Koin. Installed entries
 * feed the selection dialog shown through the fragment, and the list also drives a compact guide
 * code. payState always comes from SwingCameraSettingStatusHelper. reportCardExposure fetches the
 * HwPay wallet status on an injected work scope and stores it in walletBindStatus. It then
 * switches to the main thread and picks one of the fragment's dialogs based on that value. The
 * nested assisted factory creates an instance for a given fragment.
 */
package com.huawei.scanner.swingcamera.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.paymodule.PayMethod
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.paymodule.methods.AlipayMethod
import com.huawei.scanner.paymodule.methods.PayMethod as BasePayMethod
import com.huawei.scanner.paymodule.methods.HwPay
import com.huawei.scanner.paymodule.methods.WechatMethod
import com.huawei.scanner.swingcamera.R
import com.huawei.scanner.swingcamera.analyzer.BubbleViewFactory
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import com.huawei.scanner.swingcamera.view.SwingCameraSettingFragment
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

private const val TAG = "SwingCameraSettingPresenter"

class SwingCameraSettingPresenter @AssistedInject constructor(
    @Assisted private val view: SwingCameraSettingFragment
) : SwingCameraBasePresenter(view) {
    // 华为钱包绑卡状态
    private var walletBindStatus = 0

    /**
     * Lazily resolved Koin scope named Coroutine_Scope_Work; reportCardExposure launches its
     * status query on it.
     */
    private val coroutineScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))

    /**
     * The fixed order WechatMethod, AlipayMethod, HwPay sets the order of getGuideText's codes and
     * of the dialog entries; instances are fetched with get on every call.
     */
    private fun getPayMethod(): MutableList<BasePayMethod> {
        val payMethodList = mutableListOf<BasePayMethod>()
        val wechatPay = get<WechatMethod>()
        val alipay = get<AlipayMethod>()
        val huaweiPay = get<HwPay>()
        payMethodList.add(wechatPay)
        payMethodList.add(alipay)
        payMethodList.add(huaweiPay)
        return payMethodList
    }

    /**
     * Only installed methods are listed, and the one equal to payState is marked selected; if none
     * matches, no entry is selected.
     */
    private fun getAvailablePayMethods(context: Context): List<PayMethodItemData> {
        val methodList = mutableListOf<PayMethodItemData>()
        getPayMethod().filter { it.isInstalled(context) }.forEach {
            methodList.add(it.getPayMethodInfo())
        }
        methodList.forEach {
            if (it.payMethod == payState) it.isSelected = true
        }
        return methodList
    }

    /**
     * Appends one letter per method with a flag; e.g. WEIXIN_PAY installed and selected, ALI_PAY
     * installed, HUAWEI_PAY missing gives "W1A0H-1".
     */
    override fun getGuideText(context: Context): String {
        var gudieText = ""
        // payState is read once so every method is compared against the same stored value.
        var defaultPayId = payState
        getPayMethod().forEach {
            // 1: installed and selected, 0: installed, -1: not installed
            var statusFlag = 0
            var payMethodId = it.getPayMethodInfo().payMethod
            if (it.isInstalled(context)) {
                if (payMethodId == defaultPayId) {
                    statusFlag = 1
                }
            } else {
                statusFlag = -1
            }
            gudieText += when (it.getPayMethodInfo().payMethod) {
                PayMethod.WEIXIN_PAY -> {
                    "W$statusFlag"
                }
                PayMethod.ALI_PAY -> {
                    "A$statusFlag"
                }
                PayMethod.HUAWEI_PAY -> {
                    "H$statusFlag"
                }
                else -> {
                }
            }
        }
        return gudieText
    }

    /**
     * Returns the stored method's name even if that app is not installed; falls back to
     * paymethod_not_set when no method in the list matches.
     */
    override fun getStatusText(context: Context): String {
        getPayMethod().forEach {
            if (it.getPayMethodInfo().payMethod == payState) {
                return context.getString(it.getPayMethodInfo().paymentNameId)
            }
        }
        return context.getString(R.string.paymethod_not_set)
    }

    /**
     * The mode argument is passed to the dialog unchanged, together with the installed-method
     * list.
     */
    override fun setMode(context: Context, mode: Int) {
        this.view.showPayMethodDialog(getAvailablePayMethods(context), mode)
    }

    /**
     * Read from the helper on every access, so a setPayState call is visible at once.
     */
    override val payState: PayMethod
        get() = SwingCameraSettingStatusHelper.getPayMethod()

    override fun setPayState(method: PayMethod) {
        SwingCameraSettingStatusHelper.setPayMethod(method)
    }

    /**
     * Opens the wallet deep link to its bank card page; CLEAR_TOP is combined with NEW_TASK
     * because the context may not be an Activity.
     */
    override fun showGuide(context: Context) {
        Logger.logInfo(TAG, "gotoBindWalletCard")
        val intent = Intent()
        intent.action = "android.intent.action.VIEW"
        intent.data = Uri.parse("wallet://com.huawei.wallet/openwallet?" +
            "action=com.huawei.wallet.intent.action.OPEN.BANKCARD&jumpSource=swing")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivitySafely(context, intent)
    }

    override fun reportCardExposure(context: Context) {
        coroutineScope.launch {
            initHuaweiWalletStatus(context)
            // The dialogs are fragment UI, so they are shown on Main after the status has been
            // written on the work scope in the same coroutine.
            withContext(Dispatchers.Main) {
                Logger.logInfo(TAG, "checkWalletBindStatus: $walletBindStatus")
                // The log texts mark 1 as not logged in, which shows showExitDialog, and 2 as no
                // card bound, which shows showDisclaimerDialog.
                when (walletBindStatus) {
                    1 -> {
                        Logger.logInfo(TAG, "checkWalletBindStatus no login")
                        view.showExitDialog()
                    }
                    2 -> {
                        Logger.logInfo(TAG, "checkWalletBindStatus no bind card")
                        view.showDisclaimerDialog()
                    }
                    else -> {
                        Logger.logInfo(TAG, "other wallet status")
                    }
                }
            }
        }
    }

    // 查询华为钱包的状态，用于提示用户是否登录，或者绑卡
    suspend fun initHuaweiWalletStatus(context: Context) {
        val huaweiPay = get<HwPay>()
        // A null status becomes 0, which reportCardExposure handles in its else branch.
        walletBindStatus = huaweiPay.getHuaweiWalletStatus(context) ?: 0
    }

    /**
     * Dagger generates the implementation, which takes the fragment as the assisted constructor
     * argument.
     */
    @AssistedFactory
    abstract class SwingCameraPresenterFactory : BubbleViewFactory
}
