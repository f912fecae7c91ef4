/*
 * Tracks whether multi-screen translation is allowed on a foldable phone by combining the active
 * translation stage, the device posture, the device type and the multi-screen switch. Mode
 * transitions and posture callbacks update private fields, and query methods read them;
 * isMultiScreenAllowed and needShowToast can also change state. A feature gate combines an EMUI
 * version check done once in init, a system property read at construction, and a global switch.
 * The switch turns on by itself at most once, after the device is unfolded during picture
 * translation, unless the user has toggled it.
 */
package com.huawei.scanner.multiscreen

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.EmuiVersionChecker
import com.huawei.base.util.Switches
import com.huawei.base.util.SystemPropertyReader
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.mode.translate.TranslateStateReporter
import com.huawei.scanner.multiscreen.DeviceForm.NORMAL_STATE
import com.huawei.scanner.multiscreen.DeviceForm.UNFOLD_STATE
import com.huawei.scanner.multiscreen.DeviceType.FOLD_PHONE
import com.huawei.scanner.multiscreen.DeviceType.NORMAL_PHONE
import com.huawei.scanner.multiscreen.MultiScreenBusinessState.AR_TRANS_LOCK_STATE
import com.huawei.scanner.multiscreen.MultiScreenBusinessState.AR_TRANS_PREVIEW_STATE
import com.huawei.scanner.multiscreen.MultiScreenBusinessState.OTHER_STATE
import com.huawei.scanner.multiscreen.MultiScreenBusinessState.PICTURE_TRANS_STATE
import com.huawei.scanner.multiscreen.MultiScreenSwitchState.MULTI_SCREEN_OFF_STATE
import com.huawei.scanner.multiscreen.MultiScreenSwitchState.MULTI_SCREEN_ON_STATE
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 折叠屏设备多屏协同场景状态
 */
class MultiScreenTranslateStateScene(
    context: Context,
    private var businessState: MultiScreenBusinessState = OTHER_STATE,
    private var multiScreenSwitchState: MultiScreenSwitchState = MULTI_SCREEN_OFF_STATE,
    private var deviceForm: DeviceForm = NORMAL_STATE,
    private var deviceType: DeviceType = if (BaseAppUtil.isFoldableDevice()) FOLD_PHONE else NORMAL_PHONE,
) : KoinComponent {
    companion object {
        private const val TAG = "MultiScreenTranslateStateScene"
        private const val UNFOLD_ENABLE_ITEM_HW = "hw_mc.hivision.foldable_translate_enable"
        private const val UNFOLD_ENABLE_ITEM_MSC = "msc.hivision.foldable_translate_enable"
        /**
         * Minimum version argument for the one-time gate check in init.
         */
        private const val PER_ENABLE_MULTI_SCREEN_SPLICING_SUPPORT_VERSION = 25
    }

    private var perEnableMultiScreen = false // 飞升条件是否满足
    private var isEnterMultiScreen = false // 是否进入过多屏翻译
    private var isFold = false // 进入多屏协同时，是否是展开状态
    private var isClickCloseSwitch = false // 用户是否点击过多屏翻译开关，开->关 或者 关->开
    private var needShowToastFlag = false // if need showToast
    /**
     * Read once at construction. The property name depends on the SDK family, and the default of
     * true counts an absent property as enabled.
     */
    private val unfoldTranslateEnable = if (ProductUtils.isHonorNewSdk()) {
        SystemPropertyReader.getBooleanProperty(UNFOLD_ENABLE_ITEM_MSC, true)
    } else {
        SystemPropertyReader.getBooleanProperty(UNFOLD_ENABLE_ITEM_HW, true)
    }//默认支持折叠屏翻译

    private val configModuleProvider: EmuiVersionChecker by inject()

    private val translateState: TranslateStateReporter by inject()

    /**
     * Runs once, so perEnableMultiScreen is fixed for the life of the object. This first access
     * resolves the lazily injected checker, so it must already be registered in Koin.
     */
    init {
        perEnableMultiScreen =
            configModuleProvider.isUpperEmuiVersion(PER_ENABLE_MULTI_SCREEN_SPLICING_SUPPORT_VERSION)
    }

    /**
     * 进入图片翻译
     */
    fun enterPictureTrans(): Boolean {
        Logger.logInfo(TAG, "enterPictureTrans")
        // 从AR预览进入图片翻译时，标记需要展示弹窗
        if (businessState == AR_TRANS_PREVIEW_STATE) {
            Logger.logInfo(TAG, "click button to enterPictureTrans")
            needShowToastFlag = true
        }
        businessState = PICTURE_TRANS_STATE
        return true
    }

    /**
     * 进入AR实况翻译预览
     */
    fun enterArPreviewTrans(): Boolean {
        Logger.logInfo(TAG, "enterArPreviewTrans")
        businessState = AR_TRANS_PREVIEW_STATE
        return true
    }

    /**
     * 退出翻译
     */
    fun exitFromTransMode(): Boolean {
        Logger.logInfo(TAG, "exitFromTransMode")
        businessState = OTHER_STATE
        return true
    }

    /**
     * 返回到实况翻译状态
     */
    fun returnToArPreview(): Boolean {
        // 当前状态满足图片翻译，则进行状态切换
        if (businessState == PICTURE_TRANS_STATE) {
            businessState = AR_TRANS_PREVIEW_STATE
        }
        // Runs after the picture check, so both translation sub-states end in AR preview, while
        // OTHER_STATE is left unchanged.
        if (businessState == AR_TRANS_LOCK_STATE) {
            businessState = AR_TRANS_PREVIEW_STATE
        }
        // Clears the unfold mark so that a later isMultiScreenAllowed call cannot turn the switch
        // on from an earlier picture-translation unfold.
        isFold = false
        return true
    }

    /**
     * 退出折叠状态
     */
    fun resetDeviceForm(): Boolean {
        deviceForm = NORMAL_STATE
        isFold = false
        return true
    }

    /**
     * 当前是否支持多屏飞升
     */
    fun isMultiScreenAllowed(): Boolean {
        // When the gate fails, tryEnableMultiScreenSwitch is never reached, so no automatic
        // switch-on happens.
        if (isFeatureAvailable().not()) {
            return false
        }
        // Short-circuit order matters: tryEnableMultiScreenSwitch, which changes state and
        // reports, runs only on an unfolded fold phone whose switch is off. Example: unfolded
        // during picture translation, switch off, never entered, never clicked, so the switch
        // turns on and this returns true.
        val isAllowShowMultiScreen = (deviceType == FOLD_PHONE
            && deviceForm == DeviceForm.UNFOLD_STATE
            && (isMultiScreenAvailable() || tryEnableMultiScreenSwitch()))
        Logger.logInfo(TAG, "isAllowShowMultiScreen: $isAllowShowMultiScreen")
        return isAllowShowMultiScreen
    }

    /**
     *  给翻译业务用的，判断是否是展开的折叠设备且处于翻译业务中，不判断开关状态
     */
    fun isMultiScreenAllowedForBusiness(): Boolean {
        if (isFeatureAvailable().not()) {
            return false
        }
        // Unlike isMultiScreenAllowed, this ignores the switch and changes no state.
        val isAllowShowMultiScreen = (deviceType == FOLD_PHONE
                && deviceForm == DeviceForm.UNFOLD_STATE
                && businessState != OTHER_STATE)
        Logger.logInfo(
            TAG, "isAllowShowMultiScreen: " +
                    "deviceType:$deviceType deviceFrom:$deviceForm businessState:$businessState result:$isAllowShowMultiScreen")
        return isAllowShowMultiScreen
    }

    /**
     * 多屏飞升按钮是否打开
     */
    fun isMultiScreenAvailable(): Boolean {
        return multiScreenSwitchState == MULTI_SCREEN_ON_STATE
    }

    /**
     *  判断设备是否真正有折叠屏
     */
    fun isFoldPhone(): Boolean {
        return deviceType == FOLD_PHONE
    }

    /**
     * 查看三个条件是否满足
     * unfoldTranslateEnable：总开关
     * perEnableMultiScreen：飞升条件
     * Switches.alwaysTrue()：控制开关
     */
    fun isFeatureAvailable(): Boolean {
        // The first two terms are fixed at construction, and Switches.alwaysTrue is queried on
        // every call.
        return perEnableMultiScreen
                && unfoldTranslateEnable
                && Switches.alwaysTrue()
    }

    /**
     * 设置设备格式-展开状态，并处理业务状态
     */
    fun onDeviceUnfolded(): Boolean {
        // 非折叠屏设备，直接返回
        if (deviceType != FOLD_PHONE) {
            return false
        }
        // AR锁定状态时切换回AR预览翻译
        if (AR_TRANS_LOCK_STATE == businessState) {
            businessState = AR_TRANS_PREVIEW_STATE
        }
        // 从折叠态展开且处于图片翻译业务状态时，记录展开标志
        if (PICTURE_TRANS_STATE == businessState && deviceForm == NORMAL_STATE) {
            isFold = true
        }
        // Set after the checks so that the NORMAL_STATE test above still sees the earlier posture;
        // a second unfold in a row does not set isFold again.
        deviceForm = UNFOLD_STATE
        return true
    }

    /**
     * 判断当前是否展开态，并同步设备形态
     */
    fun syncUnfoldState(): Boolean {
        // Posture is taken from whether the main screen is active right now, not from the stored
        // deviceForm.
        val isExecutedUnfold = BaseAppUtil.isMainScreenNow()
        Logger.logInfo(TAG, "isExecutedUnfold $isExecutedUnfold")
        if (isExecutedUnfold) {
            onDeviceUnfolded()
        } else {
            resetDeviceForm()
        }
        // Returns true even when onDeviceUnfolded declined a non-foldable device.
        return true
    }

    /**
     * 若用户未点击过开关、未进入过多屏翻译且已记录展开标志，则切换为开启
     */
    fun tryEnableMultiScreenSwitch(): Boolean {
        // Nothing resets this flag, so any manual toggle stops automatic switch-on for the rest of
        // this object's life.
        if (isClickCloseSwitch) {
            return false
        }
        val shouldEnable = !isEnterMultiScreen && isFold
        if (shouldEnable) {
            // isEnterMultiScreen is never cleared, so the automatic switch-on and its report
            // happen at most once per instance.
            isEnterMultiScreen = true
            isFold = false
            multiScreenSwitchState = MULTI_SCREEN_ON_STATE
            translateState.reportEnter()
        }
        return shouldEnable
    }

    /**
     * 是否需要展示弹窗
     *
     * @return true-展示弹窗,false-不展示弹窗
     */
    fun needShowToast(): Boolean {
        // isMultiScreenAllowed, with its possible automatic switch-on, runs only when the flag is
        // set. The flag is cleared either way, so each AR-to-picture transition offers the toast
        // at most once.
        val isShow = needShowToastFlag && isMultiScreenAllowed() && BasicReporter.picMode.not()
        needShowToastFlag = false
        return isShow
    }

    /**
     * 切换多屏开关状态，返回是否切换成功.
     */
    fun updateMultiScreenSwitchState(): Boolean {
        // Toggles in either direction, but only on an unfolded fold phone, and marks a user
        // action. Example: ON becomes OFF and isClickCloseSwitch becomes true, so
        // tryEnableMultiScreenSwitch returns false from then on.
        return if (deviceType == FOLD_PHONE && deviceForm == DeviceForm.UNFOLD_STATE) {
            val newSwitchState = when (multiScreenSwitchState) {
                MULTI_SCREEN_OFF_STATE -> MULTI_SCREEN_ON_STATE
                MULTI_SCREEN_ON_STATE -> MULTI_SCREEN_OFF_STATE
            }
            multiScreenSwitchState = newSwitchState
            isClickCloseSwitch = true
            isFold = false
            true
        } else {
            Logger.logError(TAG, "updateMultiScreenSwitchState in error state")
            false
        }
    }
}
