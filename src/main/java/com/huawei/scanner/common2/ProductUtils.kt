package com.huawei.scanner.common2

import android.provider.Settings
import android.telephony.HwTelephonyManager
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.SystemPropertyReader
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.LazySupplier
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil

/**
 * ProductUtils
 * 1. Honor product only
 * 2. honor theme device
 */
@Suppress("TooManyFunctions", "ExcessiveImports")
object ProductUtils {
    private const val SYSTEM_PROPERTY_ENGINEERING_MODE = "hw_sc.eink.support.mode"
    private const val HITOUCH_PACKAGE = "com.huawei.hitouch"
    private const val HI_VISION_PACKAGE = "com.huawei.scanner"
    private const val VASSISTANT_PACKAGE = "com.huawei.vassistant"

    private const val TAG = "ProductUtils"
    private const val RO_BUILD_VERSION_SDK = "ro.build.version.sdk"
    /**
     * Compared against the SDK property as a raw integer, so devices reporting 31 or above count
     * as new.
     */
    private const val THIRD_API_LEVEL = 31
    private const val RO_HW_COUNTRY = "ro.hw.country"
    private const val CHN_FONT_MEDIUM = "HwChinese-Medium"
    private const val HN_CHN_FONT_MEDIUM = "HnChinese-Medium"
    private const val HBC_COUNTRY = "hbc.country"
    private const val CPU_INFO_DISPLAY = "ro.config.cpu_info_display"
    private const val RO_BOARD_PLATFORM = "ro.board.platform"
    private const val QUALCOMM_SNAPDRAGON_662 = "Qualcomm Snapdragon 662"
    private const val QUALCOMM_SNAPDRAGON_460 = "Qualcomm Snapdragon 460"

    private const val HONOR = "honor"
    private const val MC_THEME_INSULATE_FEMALE = "msc.config.themeInsulate"
    private const val RO_THEME_INSULATE_MALE = "ro.config.hw_themeInsulate"
    private const val MC_NOVA_THEME_SUPPORT_FEMALE = "msc.config.novaThemeSupport"
    private const val RO_NOVA_THEME_SUPPORT_MALE = "ro.config.hw_novaThemeSupport"
    private const val NOVA_THEME_NAME = "nova"
    private const val DEFAULT_THEME_NAME = "default"
    private const val SMART_ASSISTANT_INFO = "hivision_recent_use_if_vassistant_is_available"
    private const val AVAILABLE = "available"
    private const val NOT_AVAILABLE = "not_available"
    private const val MIN_EMUI_VERSION = "13.0.0"
    private const val VA_LAUNCHER_PERMISSION = "com.huawei.vassistant.LAUNCHER_PERMISSION_OUTSIDE"
    private const val DISCLAIMER_CONFIRMED_NEW = "disclaimer_confirmed_new"
    private const val DEFAULT_ENG_MODE = 0
    private const val RUSSIAN = "ru"
    private val BRAND = LazySupplier.create { readBrandProp() }
    private val MANUFACTURER = LazySupplier.create { readManufacturerProp() }
    private val HW_COUNTRY = LazySupplier.create { getHwCountry() }
    private val hbcCountry = LazySupplier.create { getHbcCountry() }
    private val cpuPlatform = LazySupplier.create { getBoardPlatform() }
    private val cpuInfoDisplay = LazySupplier.create { getCpuInfoDisplay() }
    private val themeInsulate = LazySupplier.create { getThemeInsulateFlag() }
    private val novaThemeSupport = LazySupplier.create { getNovaThemeSupportFlag() }
    private val eInkScreen = LazySupplier.create { getEinkSupportMode() }
    /**
     * Refetched from BRAND whenever null or empty, so an empty brand property is looked up again
     * on each access.
     */
    private var cachedBrand: String? = null
    private var cachedManufacturer: String? = null

    /**
     * clear Privacy Consent
     *
     * @param currentPkgName package name
     */
    private fun clearPrivacyConsent(currentPkgName: String) {
        if (currentPkgName == HITOUCH_PACKAGE) {
            // Consent is cleared by writing an empty string, not by deleting the entry. HiTouch
            // keeps it in global settings, HiVision in app preferences.
            Settings.Global.putString(
                BaseAppUtil.getAppContext().contentResolver,
                "hitouch_user_agreement",
                ""
            )
        } else if (currentPkgName == HI_VISION_PACKAGE) {
            PreferenceUtil.writeString(DISCLAIMER_CONFIRMED_NEW, "")
        }
    }

    /**
     * read hbc country
     *
     * @return String
     */
    private fun getHbcCountry(): String {
        return SystemPropertyReader.getPropertyOrDefault(HBC_COUNTRY, "")
    }

    /**
     * read cpu info display
     *
     * @return String
     */
    private fun getCpuInfoDisplay(): String {
        return SystemPropertyReader.getPropertyOrDefault(CPU_INFO_DISPLAY, "")
    }

    /**
     * read cpu platform
     *
     * @return String
     */
    private fun getBoardPlatform(): String {
        return SystemPropertyReader.getPropertyOrDefault(RO_BOARD_PLATFORM, "")
    }

    /**
     * read eink screen setting.
     *
     * @return int
     */
    private fun getEinkSupportMode(): Int {
        // A missing property reads as 0, which isEinkScreen() treats as a non-eink screen.
        return SystemPropertyReader.getIntProperty(SYSTEM_PROPERTY_ENGINEERING_MODE, DEFAULT_ENG_MODE)
    }

    /**
     * read nova theme support.
     *
     * @return Boolean
     */
    private fun getNovaThemeSupportFlag(): Boolean {
        // Which property name is read depends on isHonorNewSdk, so Honor devices on API 31+ use
        // the msc name.
        return SystemPropertyReader.getBooleanProperty(
            if (isHonorNewSdk()) {
                MC_NOVA_THEME_SUPPORT_FEMALE
            } else {
                RO_NOVA_THEME_SUPPORT_MALE
            },
            false
        )
    }

    /**
     * read theme insulate.
     *
     * @return Boolean
     */
    private fun getThemeInsulateFlag(): Boolean {
        return SystemPropertyReader.getBooleanProperty(
            if (isHonorNewSdk()) {
                MC_THEME_INSULATE_FEMALE
            } else {
                RO_THEME_INSULATE_MALE
            },
            false
        )
    }

    /**
     * read brand from system property
     *
     * @return String
     */
    private fun readBrandProp(): String {
        return SystemPropertyReader.getProperty("ro.product.brand").orEmpty()
    }

    /**
     * read country from system property
     *
     * @return String
     */
    private fun getHwCountry(): String {
        return SystemPropertyReader.getProperty(RO_HW_COUNTRY).orEmpty()
    }

    /**
     * read manufacturer from system property
     *
     * @return String
     */
    private fun readManufacturerProp(): String {
        return SystemPropertyReader.getProperty("ro.product.manufacturer").orEmpty()
    }

    /**
     * check smart assistant is available or not
     *
     * @param settingName value of setting name
     * @return available true or false
     */
    private fun isSettingAvailable(settingName: String): Boolean {
        var available = false
        // An empty name, used when the host is neither HiTouch nor HiVision, counts as not
        // available without reading preferences.
        if (settingName.isNotEmpty()) {
            available = PreferenceUtil.readString(settingName, "") == AVAILABLE
        }
        return available
    }

    /**
     * read platform
     *
     * @return String
     */
    @JvmStatic
    fun getCpuPlatform(): String {
        return cpuPlatform.value
    }

    /**
     * get chinese font name
     *
     * @return String
     */
    @JvmStatic
    val chineseFontName: String
        get() = if (isHonorBrand()) HN_CHN_FONT_MEDIUM else CHN_FONT_MEDIUM

    /**
     * get product theme name
     *
     * @return String
     */
    @JvmStatic
    val themeName: String
        get() {
            // Nova theme support takes precedence, so an Honor product that supports nova is
            // themed "nova".
            return if (isNovaThemeSupported()) {
                NOVA_THEME_NAME
            } else if (isHonorProduct()) {
                HONOR
            } else {
                DEFAULT_THEME_NAME
            }
        }

    /**
     * get product brand name
     *
     * @return String
     */
    @JvmStatic
    val brand: String
        get() {
            if (cachedBrand.isNullOrEmpty()) {
                cachedBrand = BRAND.value
            }
            // cachedBrand was assigned just above; toString only turns the String? into a String.
            return cachedBrand.toString()
        }

    /**
     * get product manufacturer name
     *
     * @return String
     */
    @JvmStatic
    val manufacturer: String
        get() {
            if (cachedManufacturer.isNullOrEmpty()) {
                cachedManufacturer = MANUFACTURER.value
            }
            return cachedManufacturer.toString()
        }

    /**
     * check the device uses an eink screen or not
     *
     * @return true if eink screen
     */
    @JvmStatic
    fun isEinkScreen(): Boolean = eInkScreen.value > DEFAULT_ENG_MODE

    /**
     * The tab's select-picture button exists only on optB-preset devices, as in the other tabs.
     *
     * @return true if picking a picture from the gallery is not offered
     */
    @JvmStatic
    fun isPictureSelectionUnsupported(): Boolean = !DeviceConfig.isOptbPreset()

    /**
     * The recent-scan (hot) icon is shown only on optB-preset devices, as in the doc scan tab.
     *
     * @return true if the hot icon is hidden
     */
    @JvmStatic
    fun isHotIconDisabled(): Boolean = !DeviceConfig.isOptbPreset()

    /**
     * used for synchronise supported app user agreed state
     *
     * @return true if voice assistant is available
     */
    @JvmStatic
    fun syncVoiceAssistantState(): Boolean {
        val currentPkgName = BaseAppUtil.getAppContext().packageName
        var settingName = ""
        // Only the two known hosts get a setting name. For any other package nothing is written
        // and only the return value matters.
        if (currentPkgName == HITOUCH_PACKAGE) {
            settingName = "hitouch_recent_use_if_vassistant_is_available"
        } else if (currentPkgName == HI_VISION_PACKAGE) {
            settingName = SMART_ASSISTANT_INFO
        }
        Logger.logInfo(TAG, "packageName is $currentPkgName")
        // 如果设备不支持，或是宿主没找到VA，或者VA没有所需权限,
        // 则清除隐私声明
        if (needsVAssistantReset()) {
            // Consent is cleared only when the last recorded state was available. Writing
            // not_available afterwards stops the next call from clearing it again.
            if (isSettingAvailable(settingName)) {
                Logger.logInfo(TAG, "refresh 2.0 privacy setting")
                clearPrivacyConsent(currentPkgName)
            }
            if (settingName.isNotEmpty()) {
                PreferenceUtil.writeString(settingName, NOT_AVAILABLE)
            }
            return false
        }
        // Recording available lets a later reset detect the change and clear consent.
        if (settingName.isNotEmpty()) {
            PreferenceUtil.writeString(settingName, AVAILABLE)
        }
        return true
    }

    private fun needsVAssistantReset(): Boolean {
        val isAssistantForUser = isAssistantSupported()
        // parseBoolean of a missing setting gives false, so an absent privacy flag together with a
        // disabled VA app triggers a reset.
        val isRecentPrivacyNotNullOrTrue = !java.lang.Boolean.parseBoolean(
            Settings.Secure.getString(
                BaseAppUtil.getAppContext().contentResolver,
                "fusion_assistant_privacy_on"
            )
        ) && !PackageManagerUtil.isAppEnabled(
            BaseAppUtil.getAppContext(),
            VASSISTANT_PACKAGE
        )
        // True when the VA app is enabled but nothing resolves for its launcher permission action.
        val isCDDSupport = !PackageManagerUtil.canResolveAction(
            BaseAppUtil.getAppContext(),
            VASSISTANT_PACKAGE,
            VA_LAUNCHER_PERMISSION
        ) && PackageManagerUtil.isAppEnabled(
            BaseAppUtil.getAppContext(),
            VASSISTANT_PACKAGE
        )
        // Any one condition is enough to reset: unsupported device, VA not installed, privacy off
        // with VA disabled, or VA enabled but unresolvable.
        return (
            !isAssistantForUser ||
                !PackageManagerUtil.isAppInstalled(BaseAppUtil.getAppContext(), VASSISTANT_PACKAGE) ||
                isRecentPrivacyNotNullOrTrue || isCDDSupport
            )
    }

    /**
     * Whether the device carries the XiaoYi voice assistant: supported here and enabled.
     */
    @JvmStatic
    fun isXiaoYiProduct(): Boolean {
        return isAssistantSupported() && PackageManagerUtil.isAppEnabled(BaseAppUtil.getAppContext(), VASSISTANT_PACKAGE)
    }

    /**
     * Read-aloud goes through the system voice assistant, so it is restricted where that assistant
     * is not supported.
     */
    @JvmStatic
    fun isReadAloudRestricted(): Boolean = !isAssistantSupported()

    /**
     * isAssistantSupported 判断是否支持系统智能助手
     *
     * @return Boolean 是否支持
     */
    private fun isAssistantSupported(): Boolean {
        // Requires EMUI 13.0.0+ or API 31+. Eink screens and Honor-brand devices are always
        // excluded.
        return (
            (
                OsInfoUtil.isEmuiVersionAtLeast(MIN_EMUI_VERSION) ||
                    isSdkAtLeast31()
                ) &&
                !isEinkScreen() &&
                !isHonorBrand()
            )
    }

    /**
     * hisi platform v2
     *
     * @return true hisi platform
     */
    @JvmStatic
    fun isHisiPlatform2(): Boolean {
        // Any Throwable from the telephony call, including a missing class or method, falls back
        // to the board platform check.
        return try {
            HwTelephonyManager.getDefault().isHisiPlatform
        } catch (t: Throwable) {
            isKirinPlatform()
        }
    }

    /**
     * check product is honor product
     *
     * @return true honor or not
     */
    @JvmStatic
    fun isHonorProduct(): Boolean {
        // Unlike isHonorBrand(), manufacturer is not checked, and a theme insulate flag makes an
        // Honor-brand device count as non-Honor.
        return HONOR.equals(BRAND.value, ignoreCase = true) && !themeInsulate.value
    }

    /**
     * check the cpu platform is hisi or not
     *
     * @return true hisi or not
     */
    private fun isKirinPlatform(): Boolean {
        // Substring match on the board platform. An empty property never matches.
        return cpuPlatform.value.contains("kirin")
    }

    /**
     * check the cpu platform is mtk or not
     *
     * @return true mtk or not
     */
    @JvmStatic
    fun isMediatekPlatform(): Boolean {
        // Any board platform containing "mt" counts, and the match is case-sensitive.
        return cpuPlatform.value.contains("mt")
    }

    /**
     * check both brand and manufacturer are honor
     *
     * @return true honor or not
     */
    @JvmStatic
    fun isHonorBrand(): Boolean = (
            "honor".equals(
                BRAND.value,
                ignoreCase = true
            ) && HONOR.equals(
                MANUFACTURER.value,
                ignoreCase = true
            )
            )

    /**
     * check honor product new sdk
     *
     * @return true if device is honor new sdk
     */
    @JvmStatic
    fun isHonorNewSdk(): Boolean {
        // Drives the class names in ProductClassNames and the theme property names read here.
        return isHonorBrand() && isSdkAtLeast31()
    }

    /**
     * check device is nova theme support
     */
    @JvmStatic
    fun isNovaThemeSupported(): Boolean {
        return novaThemeSupport.value
    }

    /**
     * isQualcommChip 是否基于骁龙骁芯片
     *
     * @return Boolean 是否是高通骁龙芯片
     */
    @JvmStatic
    fun isQualcommChip(): Boolean {
        // Exact match only; any other Qualcomm chip name returns false.
        val isQualcomm = TextUtils.equals(QUALCOMM_SNAPDRAGON_662, cpuInfoDisplay.value) ||
            TextUtils.equals(QUALCOMM_SNAPDRAGON_460, cpuInfoDisplay.value)
        Logger.logInfo(TAG, "isQualcomm: $isQualcomm")
        return isQualcomm
    }

    /**
     * is not kirin or mtk platform
     *
     * @return true if not
     */
    @JvmStatic
    fun isNotKirinOrMtkPlatform(): Boolean {
        // isHisiPlatform2 may itself fall back to the board platform string.
        return !isHisiPlatform2() && !isMediatekPlatform()
    }

    /**
     * Vision runs on the cloud stand-in on chips without the local vision engine.
     *
     * @return true if not kirin or mtk platform
     */
    @JvmStatic
    fun isCloudVisionEnabled(): Boolean = isNotKirinOrMtkPlatform()

    /**
     * check is Country is Rus or not
     *
     * @return true if Russian
     */
    @JvmStatic
    fun isRussianLocale(): Boolean {
        // Exact, case-sensitive comparison with "ru".
        return RUSSIAN == HW_COUNTRY.value
    }

    /**
     * is sdk version at least 31
     *
     * @return Boolean
     */
    @JvmStatic
    fun isSdkAtLeast31(): Boolean {
        // A missing SDK property reads as 0 and so returns false.
        return SystemPropertyReader.getIntProperty(RO_BUILD_VERSION_SDK, 0) >= THIRD_API_LEVEL
    }
}
