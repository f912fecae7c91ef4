/*
 * Turns a decoded Wi-Fi QR result into a saved network and a styled description, and wraps the
 * WifiManager and UserManager checks the result screen needs. createWifiConfiguration first drops
 * any saved network with the same SSID, then applies the one security setter, if any, whose type
 * value matches. connectNetwork then adds that configuration and switches to it. Both system
 * services are looked up once in the constructor and shared by all methods.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import android.os.UserManager
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.codescanmodule.entities.WifiDataInfo
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.scanner.qrcodemodule.R
import java.lang.reflect.InvocationTargetException

/**
 * android WifiConfiguration connect
 */
class WifiConnector(context: Context?) {
    /**
     * Stays null when the context is null or the service is not a WifiManager. Every method that
     * uses it asserts non-null with !! and throws in that case.
     */
    private var wifiManager: WifiManager? = null
    private var userManager: UserManager? = null

    init {
        if (context != null) {
            if (context.getSystemService(Context.WIFI_SERVICE) is WifiManager) {
                this.wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager;
            }
            if (context.getSystemService(Context.USER_SERVICE) is UserManager) {
                this.userManager = context.getSystemService(Context.USER_SERVICE) as UserManager;
            }
        }
    }

    /**
     * Wraps the value in double quotes, the form WifiConfiguration uses for SSIDs and text keys. A
     * null value becomes the quoted text null.
     */
    private fun quote(string: String?): String {
        return "\"$string\""
    }

    /**
     * Value 1 adds KeyMgmt.NONE and nothing else; any other type leaves config untouched.
     */
    private fun setOpenSecurity(securityType: Int, config: WifiConfiguration) {
        if (securityType != 1) {
            return
        }
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
    }

    private fun findConfiguration(ssid: String?): WifiConfiguration? {
        // Saved networks are compared by quoted SSID, so Home matches a config whose SSID is
        // "Home". A null list or no match gives null, and only the first match is returned.
        val configuredNetworks = wifiManager!!.configuredNetworks ?: return null
        for (config in configuredNetworks) {
            if (quote(ssid) == config.SSID) {
                return config
            }
        }
        return null
    }

    private fun createTextSizeSpan(attr: String, context: Context): AbsoluteSizeSpan {
        // Only the two known attribute names resolve to a theme text size; any other name yields a
        // zero-pixel span.
        val tvSize = if (attr == "androidhwext:attr/textSizeBody2") {
            context.resources.getDimensionPixelSize(
                ResourceUtil.getHwTextSize(context, "androidhwext:attr/textSizeBody2"))
        } else if (attr == "androidhwext:attr/textSizeSubTitle3") {
            context.resources.getDimensionPixelSize(
                ResourceUtil.getHwTextSize(context, "androidhwext:attr/textSizeSubTitle3"))
        } else {
            0
        }
        return AbsoluteSizeSpan(tvSize)
    }

    /**
     * Applies the secondary colour and Body2 size to [start, end) of the same builder and returns
     * it, so calls can be chained.
     */
    private fun applySecondaryStyle(
            context: Context,
            start: Int,
            end: Int,
            builder: SpannableStringBuilder): SpannableStringBuilder {
        builder.setSpan(
            ResourceUtil.createForegroundColorSpan("android.R.attr.textColorSecondary", context),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        builder.setSpan(
            createTextSizeSpan("androidhwext:attr/textSizeBody2", context), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }

    private fun applyPrimaryStyle(
            context: Context,
            start: Int,
            end: Int,
            builder: SpannableStringBuilder): SpannableStringBuilder {
        builder.setSpan(
            ResourceUtil.createForegroundColorSpan("android.R.attr.textColorPrimary", context),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        builder.setSpan(
            createTextSizeSpan("androidhwext:attr/textSizeSubTitle3", context),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
        return builder
    }

    private fun removeNetwork(ssid: String?) {
        val config = findConfiguration(ssid)
        config?.let {
            // Does nothing when no saved network matches.
            wifiManager!!.removeNetwork(it.networkId)
        }
    }

    private fun buildHighlightedText(
            context: Context,
            contentText: String?,
            tagText: String
    ): SpannableStringBuilder? {
        if (TextUtils.isEmpty(contentText) || TextUtils.isEmpty(tagText)) {
            return null
        } else if (contentText != null && contentText.contains(tagText, false)) {
            // For example, content Name: Home with tag Name: gives start 0 and end 5. Name: gets
            // the secondary style and the remaining five characters, space included, get the
            // primary style. A tag absent from the content returns null.
            val start = contentText.indexOf(tagText, 0, false)
            val end = start + tagText.length
            return applySecondaryStyle(context, start, end, SpannableStringBuilder(contentText))
                    .let { applyPrimaryStyle(context, end, contentText.length, it) }
        }
        return null
    }

    private fun setEapSecurity(securityType: Int, config: WifiConfiguration) {
        // Value 4 sets up an OWE network with CCMP ciphers and no key.
        if (securityType == 4) {
            config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.OWE)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            config.status = WifiConfiguration.Status.ENABLED
        }
    }

    private fun setWpa3Security(scanValue: String?, securityType: Int, config: WifiConfiguration) {
        // Value 5 stores the password as a quoted SAE passphrase with CCMP ciphers.
        if (securityType == 5) {
            config.preSharedKey = quote(scanValue)
            // AuthAlgorithm.SAE exists only from Android R, so older releases fall back to OPEN
            // while key management stays SAE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SAE)
            } else {
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
            }
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.SAE)
            config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
            config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
            config.status = WifiConfiguration.Status.ENABLED
        }
    }

    private fun setWepSecurity(scanValue: String?, securityType: Int, config: WifiConfiguration) {
        // Value 2 configures WEP with both OPEN and SHARED authentication and writes the key into
        // slot 0. A null password leaves the key slots unset.
        if (securityType != 2) {
            return
        }
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE)
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED)
        if (scanValue != null) {
            val length = scanValue.length
            // hex WEP keys are used as is, anything else is quoted
            if ((length == 10 || length == 26 || length == 58)
                    && Regex("[0-9A-Fa-f]*").matches(scanValue)) {
                // For example, 0123456789 (10 hex digits) is stored raw. A 10-character key
                // containing G, or a 12-digit hex key, is quoted.
                config.wepKeys[0] = scanValue
                Logger.i("WifiUtil", "createWifiInfo: " + "if ")
            } else {
                config.wepKeys[0] = quote(scanValue)
                Logger.i("WifiUtil", "createWifiInfo: else ")
            }
        }
    }

    private fun setWpaSecurity(scanValue: String?, securityType: Int, config: WifiConfiguration) {
        // Value 3 configures WPA-PSK accepting both TKIP and CCMP.
        if (securityType != 3) {
            return
        }

        // Keys longer than 63 characters are passed unquoted and shorter ones are quoted. So a
        // 64-character key is stored raw, and an 8-character one as "abcdefgh".
        if (scanValue != null && scanValue.length > 63) {
            config.preSharedKey = scanValue
        } else {
            config.preSharedKey = quote(scanValue)
        }
        config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP)
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP)
        config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP)
        config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP)
        config.status = WifiConfiguration.Status.ENABLED
    }

    fun connectNetwork(config: WifiConfiguration) {
        val netId: Int = wifiManager!!.addNetwork(config)
        // addNetwork returns -1 when the system rejects the configuration; then the current
        // connection is left alone.
        if (netId == -1) {
            Logger.e("WifiUtil", "connectNetwork: addNetwork failed")
            return
        }
        // Drops the current connection and asks the system to connect to the new network id.
        wifiManager!!.disconnect()
        wifiManager!!.enableNetwork(netId, true)
    }

    fun createWifiConfiguration(wifiDataInfo: WifiDataInfo) : WifiConfiguration {
        val config = WifiConfiguration()
        config.SSID = quote(wifiDataInfo.ssid)
        config.hiddenSSID = wifiDataInfo.isHidden
        Logger.i("WifiUtil", "createWifiInfo hidden: " + wifiDataInfo.isHidden)
        // Building already has a side effect: any saved network with the same SSID is deleted
        // here, before connectNetwork re-adds it.
        removeNetwork(wifiDataInfo.ssid)
        // Each setter checks securityType itself, so running all five in sequence applies at most
        // one. A type outside 1 to 5 leaves only the SSID and hidden flag set.
        setOpenSecurity(wifiDataInfo.securityType, config)
        setWepSecurity(wifiDataInfo.password, wifiDataInfo.securityType, config)
        setWpaSecurity(wifiDataInfo.password, wifiDataInfo.securityType, config)
        setEapSecurity(wifiDataInfo.securityType, config)
        setWpa3Security(wifiDataInfo.password, wifiDataInfo.securityType, config)
        return config
    }

    fun buildWifiInfoText(wifiDataInfo: WifiDataInfo?): SpannableStringBuilder? {
        if (wifiDataInfo == null) {
            Logger.i("WifiUtil", "Fail to get wifi info")
            return null
        }
        // Spans are built from the app context when available, falling back to
        // CodeModuleUtil.getContext(). The label strings always come from getContext().
        val context = CodeModuleUtil.getAppContext() ?: CodeModuleUtil.getContext()
        val tagNameText = CodeModuleUtil.getContext().getString(R.string.wifi_name)
        val tagSafeText = CodeModuleUtil.getContext().getString(R.string.wifi_security)
        val ssid = wifiDataInfo.ssid
        val safeType = wifiDataInfo.security
        // If the name line cannot be highlighted, the whole text is null. Otherwise the security
        // line follows after a line separator.
        val wifiNameBuilder = buildHighlightedText(
            context, "$tagNameText $ssid", tagNameText) ?: return null
        return wifiNameBuilder.append(System.lineSeparator()).append(
            buildHighlightedText(context, "$tagSafeText $safeType", tagSafeText))
    }

    fun isWifiApOn(): Boolean {
        var isApOn = false
        try {
            val method = wifiManager!!.javaClass.getMethod("getWifiApState")
            // getWifiApState is called by reflection, and any value other than 11 counts as on. If
            // the method is missing or the call fails, the result stays false.
            isApOn = method.invoke(wifiManager) as Int != 11
        } catch (exception: NoSuchMethodException) {
            Logger.e("WifiUtil", "shutdownWifiAp: " + exception.message)
        } catch (exception: InvocationTargetException) {
            Logger.e("WifiUtil", "shutdownWifiAp: " + exception.message)
        } catch (exception: IllegalAccessException) {
            Logger.e("WifiUtil", "shutdownWifiAp: " + exception.message)
        }
        return isApOn
    }

    fun hasWifiConfigRestriction(): Boolean {
        var isDisallowConfigWifi = false
        try {
            // The broad catch also turns a null userManager into false rather than a crash.
            isDisallowConfigWifi = userManager!!.hasUserRestriction(UserManager.DISALLOW_CONFIG_WIFI)
        } catch (exception: Exception) {
            Logger.e("WifiUtil", "get user restriction failed")
        }
        return isDisallowConfigWifi
    }

    fun enableWifi(context: Context?): Boolean {
        var result = wifiManager!!.isWifiEnabled
        // Reports true without doing anything when Wi-Fi is already on or no context is given.
        if (result || context == null) {
            return true
        } else if (DeviceConfig.isOptbPreset()) {
            result = wifiManager!!.setWifiEnabled(true)
        } else {
            // Elsewhere the Wi-Fi settings screen is opened for the user and false is returned,
            // telling the caller Wi-Fi is still off.
            result = false
            val intent = Intent()
            intent.component = ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivitySafely(context, intent)
        }
        return result
    }

    fun startScan() {
        wifiManager!!.startScan()
    }

    fun isWifiEnabled(): Boolean {
        var isWifiEnable = false
        isWifiEnable = wifiManager!!.isWifiEnabled
        Logger.i("WifiUtil", "isWifiEnable:$isWifiEnable")
        return isWifiEnable
    }
}
