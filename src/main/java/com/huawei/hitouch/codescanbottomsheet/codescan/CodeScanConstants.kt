/*
 * Gathers the string keys, result-type labels, request codes and package names shared by the
 * code-scan bottom sheet, so that callers compare against one spelling of each. Nearly every
 * member is a compile-time constant. MAIL_PACKAGE is the exception: it is read at runtime from a
 * system property, with the stock Android email package passed as the default.
 */
package com.huawei.hitouch.codescanbottomsheet.codescan

import com.huawei.android.os.SystemPropertiesEx

object CodeScanConstants {
    /**
     * Keys and labels for the WeChat and Alipay code paths, including the result strings for when
     * Alipay is not installed or its version does not match.
     */
    const val HITOUCH_JUDGE_WEIXIN_CODE = "is_weixin_code"
    const val WECHAT = "wechat"
    const val WEIXIN = "weixin"
    const val ALIPAY_CODE_BACK = "alipay_code_back"
    const val ALIPAY_CODE_INVOKE_ALIPAY_NOT_INSTALL = "ALIPAY_NOT_INSTALL"
    const val ALIPAY_DEAL = "ALIPAY_DEAL"
    const val INVOKE_ALIPAY_VERSION_NOT_MATCH = "ALIPAY_VERSION_UNMATCH"
    const val HITOUCH_CODE_SCAN_FILE_NAME = "hitouch_codeScan_image.jpg"
    const val QRCODE_MODE = "qrcodeMode"
    const val QRCODE_MODE_APK = "apk"
    const val QRCODE_MODE_GEO = "geo"
    /**
     * Type labels that a decoded result can carry under the qrcodetype key.
     */
    const val QRCODE_TYPE = "qrcodetype"
    const val QRCODE_TYPE_URI = "URI"
    const val QRCODE_TYPE_TEXT = "TEXT"
    const val QRCODE_TYPE_WIFI = "WIFI"
    const val QRCODE_TYPE_TEL = "TEL"
    const val QRCODE_TYPE_EMAIL = "EMAIL_ADDRESS"
    const val QRCODE_TYPE_SMS = "SMS"
    const val QRCODE_TYPE_CALENDAR = "CALENDAR"
    const val QRCODE_TYPE_CONTACTS = "CONTACT"
    const val QRCODE_TYPE_NORESULT = "NO_RESULT"
    const val QRCODE_TYPE_ADDRESSBOOK = "ADDRESSBOOK"
    const val QRCODE_TYPE_APK = "APK"
    const val QRCODE_TYPE_GEO = "GEO"
    const val QRCODE_TYPE_ISBN = "ISBN"
    const val QRCODE_TYPE_PRODUCT = "PRODUCT"
    const val QRCODE_TYPE_NOT_SUPPORT = "NOT_SUPPORT"
    const val QRCODE_TYPE_WECHAT_APPLET = "wechat_applet"
    const val QRCODE_TYPE_HARMONY = "harmony_text"
    private const val ro_PACKAGENAME_EMAIL = "ro.packagename.email"
    private const val PACKAGENAME_ANDROID_EMAIL = "com.android.email"
    /**
     * Because this is an object property, it is evaluated once, when CodeScanConstants is first
     * initialized; a later change to the property is not seen until the process restarts.
     */
    val MAIL_PACKAGE: String = SystemPropertiesEx.get(ro_PACKAGENAME_EMAIL, PACKAGENAME_ANDROID_EMAIL)
    const val QRCODE_TOAST = "qrcodetoast"
    const val CHECK_IS_SAFE_MODE = "check_safe_mode"
    const val QRCODE_URI_EMAIL = "mailto:"
    const val SCAN_MSG_CODE = 10000
    const val RESULT_ERROR_CODE = 100

    /**
     * The three request codes are distinct, so a result handler can tell the touch request, the
     * label click and the direct-service request apart.
     */
    const val TOUCH_REQUEST_CODE = 121
    const val TOUCH_QRCODE_REQUEST_CLICK_LABEL = 122
    const val TOUCH_QRCODE_REQUEST_DIRECT_SERVICE = 123
    const val COMPONENT_PACKAGE_ALIPAY = "com.eg.android.AlipayGphone"

    const val URI_EXCEPTION_NOAPP_OPEN = "no_app_open"
    const val GAODE_MAP_PACKAGE_NAME = "com.autonavi.minimap"
    const val BAIDU_MAP_PACKAGE_NAME = "com.baidu.BaiduMap"
    const val BUNDLE_SCAN_MODE_QRCODE = "QrCode"
}
