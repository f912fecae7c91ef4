/*
 * Reads device configuration from system properties. Most getters choose between two key families
 * through ProductUtils.isHonorNewSdk, and the URL getters delegate to PrivacyStringUtil. The only
 * mutable state is hivisionFuncCut, a bit mask that initHivisionFuncCut loads and that
 * isFuncCutEnabled and allCutFlagsSet test. initHivisionFuncCut must run first; until then the
 * mask is 0 and every non-zero flag reads as not set. isOptbPreset feeds isFullFeatureLacking, and
 * through it the default used for the cut mask.
 */
package com.huawei.scanner.common2

import android.text.TextUtils
import com.huawei.base.util.SystemPropertyReader
import com.huawei.base.util.Switches
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import java.util.Locale

object DeviceConfig {
    /**
     * Bit mask of cut functions. It holds 0 until initHivisionFuncCut assigns it, and nothing else
     * in this object writes it.
     */
    private var hivisionFuncCut: Int = 0

    private val isOptbDisabled: Boolean = false

    private const val HIVISION_FUNC_CUT = "ro.config.hivision_func_cut"

    private const val DENSITY = 0

    @JvmStatic
    fun getLcdDensity(): Int {
        // The value 0 is the fallback handed to the reader, so callers should treat 0 as no
        // configured density.
        return SystemPropertyReader.getIntProperty(LCD_DENSITY, DENSITY)
    }

    @JvmStatic
    fun isWfdOptimize(): Boolean {
        // Devices on the new SDK use msc.config.* keys and older ones use ro.config.hw_* keys. The
        // same split appears in the notch, optb, sound and power-saving getters.
        val key = if (ProductUtils.isHonorNewSdk()) WFD_HONOR_NEW_SDK else WFD_HONOR_OLD_SDK
        return SystemPropertyReader.getBooleanProperty(key, false)
    }

    @JvmStatic
    fun getNotchSize(): String {
        val key = if (ProductUtils.isHonorNewSdk()) NOTCH_SIZE_HONOR_NEW_SDK else NOTCH_SIZE_HONOR_OLD_SDK
        // An empty string is the fallback, which hasNotch also compares against.
        return SystemPropertyReader.getPropertyOrDefault(key, "")
    }

    @JvmStatic
    fun getDpi(): Int {
        // The LCD density, itself read with fallback 0, is the default for the user dpi property.
        return SystemPropertyReader.getIntProperty(DPI, getLcdDensity())
    }

    @JvmStatic
    fun allCutFlagsSet(): Boolean {
        // All three bits (0x8, 0x2, 0x4) must be set. A mask of 14 (0b1110) passes, while 60 fails
        // because bit 0x2 is clear.
        return isFuncCutEnabled(FN_FUNC_MOTION_TRACK) &&
            isFuncCutEnabled(FN_FUNC_PIC_IN_PIC) &&
            isFuncCutEnabled(FN_FUNC_COUNTDOWN_PIP)
    }

    @JvmStatic
    fun initHivisionFuncCut() {
        // The default applies only when the property gives none. Devices lacking the full feature
        // default to 60, which sets bits 0x4 and 0x8; all others default to 0, meaning nothing is
        // cut.
        if (isFullFeatureLacking()) {
            hivisionFuncCut = SystemPropertyReader.getIntProperty(HIVISION_FUNC_CUT, FUNC_CUT_FULL_FEATURE_LACKING)
        } else {
            hivisionFuncCut = SystemPropertyReader.getIntProperty(HIVISION_FUNC_CUT, FN_FUNC_NONE)
        }
    }

    @JvmStatic
    fun isAutoDisplayMode(): Boolean {
        return SystemPropertyReader.getBooleanProperty(AUTO_DISPLAY_MODE, false)
    }

    @JvmStatic
    fun isOptbPreset(): Boolean {
        if (isOptbDisabled) return false
        val key = if (ProductUtils.isHonorNewSdk()) OPTB_HONOR_NEW_SDK else OPTB_HONOR_OLD_SDK
        // Returns true only when the optb value equals 156. The fallback 0 never matches, so an
        // unset property reads as not preset.
        return SystemPropertyReader.getIntProperty(key, OPTB_DEFAULT) == OPTB_AUTHORIZED
    }

    @JvmStatic
    fun isFuncCutEnabled(funcFlag: Int): Boolean {
        // Every bit of funcFlag must be present in the mask. With a mask of 12, flag 0x4 gives 12
        // and 4 = 4, so true; flag 0x2 gives 0, so false. A flag of 0 is always true.
        return (hivisionFuncCut and funcFlag) == funcFlag
    }

    @JvmStatic
    fun isFullFeatureLacking(): Boolean {
        // An optb preset short-circuits to false before the translation-engine property or the OS
        // version is read.
        if (isOptbPreset()) return false
        // The fallback is 1, so an unset property counts as non-zero, meaning the full feature is
        // present. Only an explicit 0 continues to the version check.
        if (SystemPropertyReader.getIntProperty(HIAI_TRANS_ENGINE_FULL_FEATURE_CFG,
                HIAI_TRANS_ENGINE_FULL_FEATURE) != 0) {
            return false
        }
        // Only these two exact version strings count as lacking. Any other version string returns
        // false.
        return EMUI_SDK_EQUALS_100 == OsInfoUtil.getEmuiVersion() || EMUI_SDK_EQUALS_101 == OsInfoUtil.getEmuiVersion()
    }

    @JvmStatic
    fun isSoundAllowed(): Boolean {
        val optb = SystemPropertyReader.getIntProperty(
            if (ProductUtils.isHonorNewSdk()) OPTB_HONOR_NEW_SDK else OPTB_HONOR_OLD_SDK,
            OPTB_DEFAULT)
        val muteable = SystemPropertyReader.getBooleanProperty(
            if (ProductUtils.isHonorNewSdk()) "msc.camera.sound.muteable" else "ro.hwcamera.sound.muteable",
            true)
        // Sound is allowed only when optb is neither 392 nor 410 and the muteable property is
        // true; muteable falls back to true when unset.
        return optb != OPTB_MC6601030 && optb != OPTB_MC6601330 && muteable
    }

    @JvmStatic
    fun hasNotch(): Boolean {
        val key = if (ProductUtils.isHonorNewSdk()) NOTCH_SIZE_HONOR_NEW_SDK else NOTCH_SIZE_HONOR_OLD_SDK
        // A notch counts as present if the notch-size property differs from the empty string, or
        // if ScreenUtil marks the model as special.
        return EMPTY_STRING != SystemPropertyReader.getProperty(key) ||
            ScreenUtil.isSpecialModel()
    }

    @JvmStatic
    fun isOptbWithoutAbility(): Boolean {
        return isOptbPreset() && !Switches.alwaysTrue()
    }

    /**
     * getPrivacyUrlForName throws IllegalArgumentException when the entry is empty, so this
     * getter, getPrivacyPolicyUrl and getOaidSettingUrl pass that exception up to the caller.
     */
    fun getChildrenProtectionUrl(): String {
        return PrivacyStringUtil.getPrivacyUrlForName("huawei_children_protection_url")
    }

    fun getLocalizedPrivacyUrl(): String {
        val locale = Locale.getDefault()
        val language = locale.language
        // The country is lowercased with Locale.ENGLISH, so the comparisons with "cn", "tw" and
        // "hk" do not depend on the default locale's case rules.
        val country = locale.country.lowercase(Locale.ENGLISH)
        val script = locale.script
        // Resolution for Chinese: zh with the Hans script or country cn looks up "zh", zh-TW looks
        // up "tw", and every other zh variant, such as zh-Hant-HK or zh-MO, looks up "hk". Any
        // other language looks up its own code, so fr-FR looks up "fr".
        val url = if (CHINESE_SIMPLE_LANGUAGE == language) {
            when {
                CHINESE_SIMPLE_SCRIPT == script || CHINESE_SIMPLE_COUNTRY == country ->
                    PrivacyStringUtil.getPrivacyUrlForLanguage(CHINESE_SIMPLE_LANGUAGE)
                CHINESE_TW_COUNTRY == country ->
                    PrivacyStringUtil.getPrivacyUrlForLanguage(CHINESE_TW_COUNTRY)
                else ->
                    PrivacyStringUtil.getPrivacyUrlForLanguage(CHINESE_HK_COUNTRY)
            }
        } else {
            PrivacyStringUtil.getPrivacyUrlForLanguage(language)
        }
        // An empty result falls back to the "en" entry. If that is also empty, the language lookup
        // only logs, and the empty value is returned.
        return if (TextUtils.isEmpty(url)) {
            PrivacyStringUtil.getPrivacyUrlForLanguage(ENGLISH_LANGUAGE)
        } else {
            url
        }
    }

    fun getPrivacyPolicyUrl(): String {
        return PrivacyStringUtil.getPrivacyUrlForName("huawei_privacy_policy")
    }

    fun getOaidSettingUrl(): String {
        return PrivacyStringUtil.getPrivacyUrlForName("oaid_setting")
    }

    fun getPowerSavingDelay(): Int {
        val key = if (ProductUtils.isHonorNewSdk()) POWER_SAVING_HOVER_HONOR_NEW_SDK else POWER_SAVING_HOVER_HONOR_OLD_SDK
        // The value 0 is the fallback delay when the property gives none.
        return SystemPropertyReader.getIntProperty(key, 0)
    }

    private const val NOTCH_SIZE_HONOR_NEW_SDK = "msc.config.notch_size"

    private const val NOTCH_SIZE_HONOR_OLD_SDK = "ro.config.hw_notch_size"

    private const val OPTB_DEFAULT = 0

    private const val HIAI_TRANS_ENGINE_FULL_FEATURE = 1

    private const val LCD_DENSITY = "ro.sf.lcd_density"

    private const val WFD_HONOR_NEW_SDK = "msc.config.wfd_optimize"

    private const val WFD_HONOR_OLD_SDK = "ro.config.hw_wfd_optimize"

    private const val DPI = "persist.sys.dpi"

    private const val FN_FUNC_MOTION_TRACK = 0x8

    private const val FN_FUNC_PIC_IN_PIC = 0x2

    private const val FN_FUNC_COUNTDOWN_PIP = 0x4

    private const val FN_FUNC_NONE = 0x0

    // 完整功能缺失时的默认裁剪值
    private const val FUNC_CUT_FULL_FEATURE_LACKING = 60

    private const val AUTO_DISPLAY_MODE = "ro.config.auto_display_mode"

    private const val HIAI_TRANS_ENGINE_FULL_FEATURE_CFG = "ro.config.hiai.translation_engine.full_feature"

    private const val OPTB_AUTHORIZED = 156

    private const val OPTB_HONOR_NEW_SDK = "msc.config.optb"

    private const val OPTB_HONOR_OLD_SDK = "ro.config.hw_optb"

    private const val EMPTY_STRING = ""

    private const val CHINESE_SIMPLE_LANGUAGE = "zh"

    private const val CHINESE_SIMPLE_COUNTRY = "cn"

    private const val CHINESE_SIMPLE_SCRIPT = "Hans"

    private const val CHINESE_TW_COUNTRY = "tw"

    private const val CHINESE_HK_COUNTRY = "hk"

    private const val ENGLISH_LANGUAGE = "en"

    private const val POWER_SAVING_HOVER_HONOR_NEW_SDK = "msc.camera.power_saving_delay"

    private const val POWER_SAVING_HOVER_HONOR_OLD_SDK = "ro.hwcamera.power_saving_delay"

    private const val OPTB_MC6601330 = 410

    private const val OPTB_MC6601030 = 392

    private const val EMUI_SDK_EQUALS_100 = "EmotionUI_10.0.0"

    private const val EMUI_SDK_EQUALS_101 = "EmotionUI_10.0.1"
}
