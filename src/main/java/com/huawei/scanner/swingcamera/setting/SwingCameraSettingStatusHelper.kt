/*
 * Reads and writes swing-camera settings. The disclaimer flag and the pay method are stored
 * through PreferenceUtil, while the scan switch and its update counter are stored in
 * Settings.Global. setDisclaimerAgreed writes the flag and then goes to the history recorder,
 * which can append a per-area agreement record on a worker coroutine.
 */
package com.huawei.scanner.swingcamera.setting

import android.content.Context
import android.provider.Settings
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hitouch.privacycommon.PrivacyAreaInterface
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.paymodule.PayMethod
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Swing camera setting status helper
 *
 */
object SwingCameraSettingStatusHelper  : KoinComponent {
    private const val TAG = "SettingStatusHelper"

    private const val DISCLAIMER_AGREE_STATUS_PREF = "swingCameraDisclaimerAgreeStatus"

    private const val PAY_METHOD_PREF = "swingCameraPayMethod"

    private const val SCAN_CODE_STATUS = "swing_scan_code"

    private const val SCAN_CODE_UPDATE_COUNT = "swing_scan_code_update_times"

    private const val USER_AGREEMENT_HISTORY_PREFIX = "SWING_CAMERA_USER_AGREEMENT_HISTORY_"

    private const val AGREE_TAG = "yes"

    private const val DISAGREE_TAG = "no"

    private const val SPLIT_AGREE_TAG = "_"

    private const val TIME_FORMAT = "yyyyMMddHHmmss"

    /**
     * 判断用户是否已经同意过免责声明
     *
     * @return 是否已同意
     */
    fun isDisclaimerAgreed(): Boolean {
        val status = PreferenceUtil.readBooleanOrDefault(DISCLAIMER_AGREE_STATUS_PREF, false)
        Logger.logInfo(TAG, "disclaimerAgreeStatus is: $status")
        return status
    }

    /**
     * 获取用户选择的支付方式
     *
     * @return 支付方式
     */
    fun getPayMethod(): PayMethod {
        // The stored int is the ordinal written by setPayMethod, and the default 0 selects the
        // first PayMethod constant. A stored value outside values() throws
        // ArrayIndexOutOfBoundsException.
        val payMethod = PayMethod.values()[PreferenceUtil.readInt(PAY_METHOD_PREF, 0)]
        Logger.logInfo(TAG, "payMethod is: $payMethod")
        return payMethod
    }

    /**
     * 获取当前扫一扫侧滑设置开关状态
     *
     * @param context context
     * @return 开关开启/关闭状态
     */
    fun isSwitchToggleOn(context: Context): Boolean {
        // Any nonzero value counts as on, and a missing key reads as 0, which means off.
        val status = Settings.Global.getInt(context.contentResolver, SCAN_CODE_STATUS, 0) != 0
        Logger.logInfo(TAG, "switchToggleStatus: $status")
        return status
    }

    private fun getAppSignature(): String? {
        val app = BaseAppUtil.getAppContext()
        // Returns the version name of this app's own package, which becomes the last field of a
        // history record.
        return PackageManagerUtil.getAppVersionName(app, app.packageName)
    }

    // Area reported by the network, falling back to the local area when it is empty.
    private suspend fun getUserAgreementArea(): String {
        val privacyAreaInterface = get<PrivacyAreaInterface>()
        val area = privacyAreaInterface.getAreaByNetwork()
        return if (area.isNotEmpty()) {
            area
        } else {
            privacyAreaInterface.getAreaByLocal()
        }
    }

    private fun getCurrentTime(): String? {
        // The pattern has no separators, so 14:05:09 ends the string with 140509.
        val sdf = SimpleDateFormat(TIME_FORMAT, Locale.getDefault())
        return sdf.format(Date(System.currentTimeMillis()))
    }

    private fun recordOverseaUserAgreementHistory(isAgree: Boolean) {
        // The worker scope is resolved from Koin by its qualifier.
        val coroutineScope = get<CoroutineScope>(named("Coroutine_Scope_Work"))
        // While this switch returns true, no history record is written.
        if (com.huawei.base.util.Switches.alwaysTrue()) {
            return
        }
        // The area lookup is a suspend call, so it runs on the worker scope and not in the caller.
        coroutineScope.launch {
            val area = getUserAgreementArea()
            // Joins the agree tag, the time and the version with underscores, for example "no_" +
            // time + "_" + version.
            val status = getAgreeTag(isAgree) + SPLIT_AGREE_TAG +
                    getCurrentTime() + SPLIT_AGREE_TAG + getAppSignature()
            // The key is the prefix plus the area, so each area keeps its own record key.
            PreferenceUtil.appendRecord(
                USER_AGREEMENT_HISTORY_PREFIX + area,
                status)
        }

    }

    /**
     * 修改用户是否同意免责声明
     *
     */
    fun setDisclaimerAgreed(isAgree: Boolean) {
        // The flag is written before the history step, and that step may run later on a coroutine.
        PreferenceUtil.writeBooleanFlag(DISCLAIMER_AGREE_STATUS_PREF, isAgree)
        recordOverseaUserAgreementHistory(isAgree)
    }

    /**
     * 设置支付方式
     *
     */
    fun setPayMethod(payMethod: PayMethod) {
        // Stores the ordinal, so getPayMethod depends on PayMethod keeping its constant order.
        PreferenceUtil.writeInt(PAY_METHOD_PREF, payMethod.ordinal)
    }

    /**
     * 设置侧滑设置开关状态
     *
     * @param context context
     * @param toggle if true, open switch, else close switch
     */
    fun setSwitchToggleStatus(context: Context, toggle: Boolean) {
        try {
            // bool is putInt's success result and is only logged.
            val bool = Settings.Global.putInt(context.contentResolver, SCAN_CODE_STATUS, if (toggle) 1 else 0)
            // The counter goes up on every call, even when the value is unchanged or putInt
            // returned false. A missing count reads as 0 and is stored as 1.
            val count = Settings.Global.getInt(context.contentResolver, SCAN_CODE_UPDATE_COUNT, 0) + 1
            Settings.Global.putInt(context.contentResolver, SCAN_CODE_UPDATE_COUNT, count)
            Logger.logInfo(TAG, "switch: $bool update times: $count")
        } catch (e: SecurityException) {
            Logger.logInfo(TAG, "setSwitchToggleStatus SecurityException")
        }
    }

    private fun getAgreeTag(isAgree: Boolean): String {
        return if (isAgree) AGREE_TAG else DISAGREE_TAG
    }
}
