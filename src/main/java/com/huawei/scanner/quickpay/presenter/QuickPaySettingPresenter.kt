/*
 * Serves the pay settings screen by forwarding most interface calls to a PayTypeSelector model and
 * by building the list of pay methods that the view shows in a dialog. A change to the pay type or
 * to either switch goes to the model first, is then reported through QuickPayReporter, and is
 * followed by a reset of NegativeStatusManager. bindContext and unbindContext start outside
 * screens: a wallet deep link, and a tips feature page whose package depends on the brand.
 * showErrorCode and onResultCode build dialog items the same way, but differ in the map, the
 * selected method and the boolean flag they pass on.
 */
package com.huawei.scanner.quickpay.presenter

import android.content.Context
import android.content.Intent
import android.net.Uri
import app.ocr.geometry.LanguageUtil
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.quickpay.PayResourceIds
import com.huawei.scanner.quickpay.awareness.NegativeStatusManager
import com.huawei.scanner.quickpay.wx.AlipayDisplayMode
import com.huawei.scanner.quickpay.wx.PayDisplaySettings
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.mvp.PayTypeSelector
import com.huawei.scanner.quickpay.report.QuickPayReporter
import com.huawei.scanner.quickpay.view.QuickPaySettingFragment
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class QuickPaySettingPresenter(
    private val view: QuickPaySettingFragment,
    private val model: PayTypeSelector
) : PayPresenter, KoinComponent {

    /**
     * Starts as false, is written only by setProgressVisible, and is read back only by
     * isFromCache.
     */
    private var dirty: Boolean = false

    /**
     * Kotlin runs initialisers in declaration order, so this call happens before the
     * settingsTracker and awarenessManager delegates below are created.
     */
    init {
        view.attachPresenter(this)
    }

    private val settingsTracker: QuickPayReporter by inject()

    private val awarenessManager: NegativeStatusManager by inject()

    /**
     * The brand is checked again on each access, and both unbindContext and checkPayAvailable use
     * this getter, so they always target the same package.
     */
    private val tipsPackageName: String
        get() {
            return if (ProductUtils.isHonorBrand()) HONOR_TIPS_PACKAGE_NAME else HUAWEI_TIPS_PACKAGE_NAME
        }

    /**
     * Several of these overrides call model methods whose names differ from the interface method,
     * for example isAttached calls isSupported, so follow the call rather than the name.
     */
    override fun isAttached(): Boolean {
        return model.isSupported()
    }

    override fun setVisibleState(visible: Boolean) {
        model.setEnabled(visible)
    }

    override fun refreshPayState() {
        model.refresh()
    }

    override fun setProgressVisible(visible: Boolean) {
        this.dirty = visible
    }

    override fun bindContext(context: Context) {
        Logger.logInfo(TAG, "gotoBindWalletCard")
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data =
            Uri.parse("wallet://com.huawei.wallet/openwallet?action=com.huawei.wallet.intent.action.OPEN.BANKCARD&jumpSource=swing")
        // CLEAR_TOP finishes activities above an existing instance of the target in its task, and
        // NEW_TASK allows the start from a context that is not an activity.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        startActivitySafely(context, intent)
    }

    override fun unbindContext(context: Context) {
        Logger.logInfo(TAG, "jumpToTips")
        val intent = Intent()
        intent.action = "com.huawei.android.tips.ACTION_VIEW_FEATURE"
        intent.setPackage(tipsPackageName)
        intent.putExtra("featureId", "SF-10044728_f110")
        intent.putExtra("caller", context.packageName)
        intent.putExtra("type", 2)
        // Without NEW_TASK, starting an activity from a context that is not an activity is
        // rejected by Android.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivitySafely(context, intent)
    }

    override fun isPayEnabled(): Boolean {
        return model.isLoaded()
    }

    override fun isFromCache(): Boolean {
        return dirty
    }

    override fun isSupportedType(): Boolean {
        return model.isVisible()
    }

    override fun getCurrentPayType(): PayMethod {
        return model.getSelectedPayType()
    }

    /**
     * selectPayType and addPayType make the same three calls, and differ only in the model method
     * used and in the boolean passed to reportPayment (false here, true below).
     */
    override fun selectPayType(method: PayMethod) {
        model.selectPayType(method)
        settingsTracker.reportPayment(method, false)
        awarenessManager.reset()
    }

    override fun addPayType(method: PayMethod) {
        model.addPayType(method)
        settingsTracker.reportPayment(method, true)
        awarenessManager.reset()
    }

    override fun getDefaultPayType(): PayMethod {
        return model.getDefaultPayType()
    }

    /**
     * The model call is setSwitchEnabled, and the report flag is false; setScanning reports with
     * true.
     */
    override fun setTorchEnabled(enabled: Boolean) {
        model.setSwitchEnabled(enabled)
        settingsTracker.reportSwitch(enabled, false)
        awarenessManager.reset()
    }

    override fun setScanning(scanning: Boolean) {
        model.setScanning(scanning)
        settingsTracker.reportSwitch(scanning, true)
        awarenessManager.reset()
    }

    /**
     * All three checks must hold. isOptbPreset is evaluated twice, once for the log and once for
     * the result.
     */
    override fun checkPayAvailable(context: Context): Boolean {
        val isZhOrEn = LanguageUtil.isChineseOrEnglish
        val isSupportApk = PackageManagerUtil.isAppAvailable(context, tipsPackageName)
        Logger.logInfo(TAG, "isChineseZone: ${DeviceConfig.isOptbPreset()},isZhOrEn: $isZhOrEn,isSupportApk: $isSupportApk")
        return DeviceConfig.isOptbPreset() && isZhOrEn && isSupportApk
    }

    /**
     * Uses the support map and the default pay type, and passes false to both the view and the
     * reporter; errorCode goes only to the reporter.
     */
    override fun showErrorCode(errorCode: Int) {
        val payMethodSettings = model.getPaySupportMap()
        val payId = getDefaultPayType()
        val payMethods = buildPayMethodItems(payMethodSettings, payId)
        view.showPayMethodDialog(payMethods, false)
        settingsTracker.reportDefaultPayment(payMethodSettings, payId, errorCode, false)
    }

    /**
     * The not-logged-in display mode is checked first, so the privacy dialog takes priority over
     * the sign dialog; when neither case applies, the method only logs.
     */
    override fun startPayFlow() {
        when {
            PayDisplaySettings.currentMode == AlipayDisplayMode.NOT_LOGIN_HWPAY -> {
                view.showPrivacyDialog()
            }
            !model.isPayEnabled() -> {
                view.showSignDialog()
            }
            else -> {
                Logger.logInfo(TAG, "other wallet status")
            }
        }
    }

    /**
     * Mirrors showErrorCode, but uses the enable map and the current pay type, and passes true.
     */
    override fun onResultCode(resultCode: Int) {
        val payMethodSettings = model.getPayEnableMap()
        val payId = getCurrentPayType()
        val payMethods = buildPayMethodItems(payMethodSettings, payId)
        view.showPayMethodDialog(payMethods, true)
        settingsTracker.reportDefaultPayment(payMethodSettings, payId, resultCode, true)
    }

    /**
     * Keeps only entries whose value is true and for which the model returns pay info, in the
     * map's iteration order. For example, {A=true, B=false, C=true} with payId UNSELECT gives [A,
     * C] with A selected.
     */
    private fun buildPayMethodItems(
        payMethodSettings: Map<PayMethod, Boolean>,
        payId: PayMethod
    ): List<PayMethodItemData> {
        val payMethodDataList = mutableListOf<PayMethodItemData>()
        payMethodSettings.forEach {
            if (it.value) {
                val payMethod = model.getPayMethod(it.key)?.getPayInfo()
                payMethod?.let { payMethodDataList.add(it) }
            }
        }
        if (payMethodDataList.isEmpty()) {
            Logger.logError(TAG, "PayMethodDataList is empty")
            // The caller still passes this empty list to showPayMethodDialog.
            return payMethodDataList
        }
        // With no pay method chosen yet, the first available one is marked as selected
        if (payId == PayMethod.UNSELECT) {
            payMethodDataList[0].isSelected = true
        } else {
            // Every entry whose method equals payId is marked as selected; if payId is not in the
            // list, no entry is marked.
            payMethodDataList.forEach {
                if (it.payMethod == payId) {
                    it.isSelected = true
                }
            }
        }
        return payMethodDataList
    }

    override fun getPayTypeIndex(payEnum: PayMethod): Int {
        val payMethod = model.getPayMethod(payEnum)?.getPayInfo()
        // Returns the paymentNameId of the model's pay info, or PayResourceIds.defaultPayNameId
        // when the model has no such method.
        return payMethod?.paymentNameId ?: PayResourceIds.defaultPayNameId
    }

    companion object {
        private const val TAG: String = "QuickPaySettingPresenter"

        private const val HUAWEI_TIPS_PACKAGE_NAME: String = "com.huawei.android.tips"

        private const val HONOR_TIPS_PACKAGE_NAME: String = "com.hihonor.tips"
    }
}
