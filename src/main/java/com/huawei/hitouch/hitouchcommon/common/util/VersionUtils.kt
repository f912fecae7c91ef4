/*
 * Reads an installed package's version from PackageManager and tests it against required versions.
 * getVersionName splits the package's versionName on dots into string parts. The public checks
 * parse those parts to ints and compare them field by field, most significant first. Missing
 * context, missing package, too few parts, or a part that is not a number all end in false rather
 * than an exception. Several checks target the package in HIVISION_PACKAGE_NAME and pair an
 * install check with version thresholds; the only state is constant arrays.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Build
import android.text.TextUtils
import com.huawei.base.log.Logger

object VersionUtils {
    const val HIVISION_PACKAGE_NAME = "com.huawei.scanner"
    private const val TAG = "VersionUtils"
    /**
     * Minimum number of dot-separated parts a version name needs before checks read indexes 0 to
     * 2.
     */
    private const val VERSIONCODELEN = 3
    private const val VERSION_EMUI_9 = 9
    private const val VERSION_B_3 = 3
    private const val VERSION_ITERATOR_12 = 12
    private const val NUMBER_THREE = 3
    private val VERSION_EMUI_10 = arrayOf("10", "0", "0", "0")
    private val Q_VERSION_IDENTIFY_PARAM = arrayOf("10", "0", "4", "202")
    private val P_VERSION_IDENTIFY_PARAM = arrayOf("9", "1", "6", "201")
    /**
     * Shared array handed out only as a copy through getVersionSmartAssistant.
     */
    private val VERSION_SMART_ASSISTANT = intArrayOf(9, 1, 16, 100)

    /**
     * Returns -1 when the context is missing, the package is not installed, or the SDK is below P;
     * isHigherVersionCode therefore rejects any versionCode of 0 or more in those cases.
     */
    private fun getLongVersionCode(context: Context, packageName: String): Long {
        if (Logger.checkNull(TAG, context)) {
            Logger.logInfo(TAG, "getVersionCode: context is null.")
            return -1
        }

        var pInfo: PackageInfo? = null
        try {
            pInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger.logError(TAG, "func exception: " + ex.message)
        }
        if (pInfo == null) {
            Logger.logInfo(TAG, "getVersionCode: pInfo is null.")
            return -1
        }
        val result: Long = when {
            // PackageInfo.longVersionCode exists only from API 28 (P).
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.P -> pInfo.longVersionCode
            else -> -1
        }
        Logger.logInfo(TAG, "getLongVersionCode: " + result)
        return result
    }

    private fun getVersionName(context: Context?, packageName: String): List<String>? {
        if (Logger.checkNull(TAG, context)) {
            Logger.logInfo(TAG, "getVersionCode: context is null.")
            return null
        }
        var pInfo: PackageInfo? = null
        // The compiler cannot tell that checkNull tested context, so this check is what lets
        // context be used as non-null below.
        if (context != null) {
            try {
                pInfo = context.packageManager?.getPackageInfo(packageName, 0)
            } catch (ex: PackageManager.NameNotFoundException) {
                Logger.logError(TAG, "checkVisionVersionName func exception: " + ex.message)
            }
        }
        if (pInfo == null) {
            Logger.logInfo(TAG, "getVersionCode: pInfo is null.")
            return null
        }
        val verName = pInfo.versionName
        Logger.logInfo(TAG, "Vision version: " + verName)
        return verName?.split(".")
    }

    @JvmStatic
    @Throws(CloneNotSupportedException::class)
    fun getVersionSmartAssistant(): IntArray {
        // A copy keeps callers from changing the shared constant.
        return VERSION_SMART_ASSISTANT.clone()
    }

    @JvmStatic
    fun hiVisionVersionCheckingForCodeScan(context: Context): Boolean {
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        val verName = getVersionName(context, HIVISION_PACKAGE_NAME)
        // Fewer than three parts would make the index reads below throw.
        if (verName == null || verName.size < VERSIONCODELEN) {
            return false
        }
        try {
            if (Integer.parseInt(verName[0]) > VERSION_EMUI_9) {
                Logger.logInfo(TAG, "Vision vsesion matched.")
                return true
            }
            if (isNotSupportCodeScan(verName)) {
                return false
            }
            Logger.logInfo(TAG, "Vision vsesion matched.")
            return true
        } catch (ex: NumberFormatException) {
            Logger.logError(TAG, "NumberFormatException: " + ex.message)
        }
        return false
    }

    @JvmStatic
    fun isAppVersionSupport(context: Context, versionArray: IntArray?, packageName: String): Boolean {
        if (Logger.checkNull(TAG, context) || versionArray == null || versionArray.isEmpty()) {
            return false
        }

        // A 3-element array sets Int.MIN_VALUE as the marker for "no build requirement", which
        // isAppVersionSupportCodeList checks for.
        val buildVer: Int = if (versionArray.size == 3) {
            Int.MIN_VALUE
        } else {
            versionArray[3]
        }

        try {
            val verName = getVersionName(context, packageName)
            if (verName == null || verName.size < VERSIONCODELEN) {
                return false
            }
            if (isAppVersionSupportCodeList(versionArray, packageName, verName, buildVer)) {
                return true
            }
        } catch (ex: NumberFormatException) {
            Logger.logError(TAG, "NumberFormatException: " + ex.message)
        }
        Logger.logInfo(TAG, packageName + "version do not support function.")
        return false
    }

    private fun isAppVersionSupportCodeList(
        versionArray: IntArray,
        packageName: String,
        verName: List<String>,
        buildVer: Int
    ): Boolean {
        val majorVer = versionArray[0]
        val minorVer = versionArray[1]
        val microVer = versionArray[2]
        if (Integer.parseInt(verName[0]) == majorVer
            && Integer.parseInt(verName[1]) > minorVer) {
            Logger.logInfo(TAG, packageName + "version support function.")
            return true
        }
        if (Integer.parseInt(verName[0]) == majorVer
            && Integer.parseInt(verName[1]) >= minorVer
            && Integer.parseInt(verName[2]) >= microVer) {
            // When no build is required, a 3-part name passes here, and a 4-part name also passes
            // because any build is >= Int.MIN_VALUE.
            if ((verName.size <= 3 && buildVer == Int.MIN_VALUE)
                || (verName.size > 3 && Integer.parseInt(verName[3]) >= buildVer)) {
                Logger.logInfo(TAG, packageName + "version support function.")
                return true
            }
        } else if (Integer.parseInt(verName[0]) > majorVer) {
            Logger.logInfo(TAG, packageName + "version support function.")
            return true
        }
        return false
    }

    @JvmStatic
    fun isApplicationExist(context: Context, packageName: String): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            return false
        }
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        try {
            val packageManager = context.packageManager
            packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            return true
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError(TAG, e.message)
        }
        return false
    }

    @JvmStatic
    fun isHiVisionSupportArObjectRecognize(context: Context): Boolean {
        // The install check runs first, so the version lookup is skipped when the package is
        // absent.
        return isApplicationExist(context, HIVISION_PACKAGE_NAME) && isRecognizeShouldShow(context)
    }

    @JvmStatic
    fun isHiVisionSupportCodeScan(context: Context): Boolean {
        return isApplicationExist(context, HIVISION_PACKAGE_NAME) && hiVisionVersionCheckingForCodeScan(context)
    }

    @JvmStatic
    fun isHigherHiVisionVersion(context: Context, major: Int, minor: Int, micro: Int): Boolean {
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        try {
            val verName = getVersionName(context, HIVISION_PACKAGE_NAME)
            if (verName == null || verName.size < VERSIONCODELEN) {
                return false
            }
            if (Integer.parseInt(verName[0]) == major) {
                if (Integer.parseInt(verName[1]) == minor && Integer.parseInt(verName[2]) >= micro) {
                    Logger.logInfo(TAG, "Vision version is matched.")
                    return true
                }
            } else if (Integer.parseInt(verName[0]) > major) {
                Logger.logInfo(TAG, "Vision version is matched.")
                return true
            }
        } catch (ex: NumberFormatException) {
            Logger.logError(TAG, "NumberFormatException: " + ex.message)
        }
        Logger.logInfo(TAG, "Vision version is not match.")
        return false
    }

    @JvmStatic
    fun isHigherVersion(context: Context?, packageName: String, versionParms: Array<String>): Boolean {
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        if (TextUtils.isEmpty(packageName)) {
            Logger.logInfo(TAG, "packageName is null")
            return false
        }
        val verCodeList = getVersionName(context, packageName)
        return isHigherVersion(context, verCodeList, versionParms)
    }

    @JvmStatic
    fun isHigherVersionCode(context: Context, packageName: String, versionCode: Long): Boolean {
        if (TextUtils.isEmpty(packageName)) {
            Logger.logInfo(TAG, "packageName is null")
            return false
        }
        return getLongVersionCode(context, packageName) >= versionCode
    }

    @JvmStatic
    fun isLowerVersion(context: Context?, packageName: String, versionParms: Array<String>): Boolean {
        if (Logger.checkNull(TAG, context)) {
            return false
        }
        if (TextUtils.isEmpty(packageName)) {
            Logger.logInfo(TAG, "packageName is null")
            return false
        }
        val verCodeList = getVersionName(context, packageName)
        return isLowerVersion(context, verCodeList, versionParms)
    }

    /**
     * Called only after a major above 9 has passed, so it sorts 9.x and lower: below 9 fails,
     * 9.0.x needs micro 12 or more, 9.1.x needs micro 3 or more, and any other 9.x passes.
     */
    private fun isNotSupportCodeScan(verName: List<String>): Boolean {
        if (Integer.parseInt(verName[0]) < VERSION_EMUI_9) {
            Logger.logInfo(TAG, "Vision vsesion not match.")
            return true
        }
        if (Integer.parseInt(verName[0]) == VERSION_EMUI_9
            && Integer.parseInt(verName[1]) == 0) {
            if (Integer.parseInt(verName[2]) < VERSION_ITERATOR_12) {
                Logger.logInfo(TAG, "Vision vsesion not match.")
                return true
            }
        } else if (Integer.parseInt(verName[0]) == VERSION_EMUI_9
            && Integer.parseInt(verName[1]) == 1
            && Integer.parseInt(verName[2]) < VERSION_B_3
        ) {
            Logger.logInfo(TAG, "Vision vsesion not match.")
            return true
        }
        return false
    }

    @JvmStatic
    fun isRecognizeShouldShow(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (isLowerVersion(context, HIVISION_PACKAGE_NAME, VERSION_EMUI_10)
            && isHigherVersion(context, HIVISION_PACKAGE_NAME, P_VERSION_IDENTIFY_PARAM)) {
            Logger.logInfo(TAG, "9.x hivision satisfy requirement for show recognize button")
            return true
        } else if (isHigherVersion(context, HIVISION_PACKAGE_NAME, Q_VERSION_IDENTIFY_PARAM)) {
            Logger.logInfo(TAG, "10.x hivision satisfy requirement for show recognize button")
            return true
        }
        return false
    }

    /**
     * True when context is null or either version list is null or empty, so the comparisons can
     * index both lists.
     */
    private fun isVersionDataInvalid(context: Context?, verCodeList: List<String>?, versionParms: Array<String>?): Boolean {
        if (context == null) {
            Logger.logInfo(TAG, "context is null")
            return true
        }

        if (versionParms == null || versionParms.isEmpty()) {
            Logger.logInfo(TAG, "versionParms is null")
            return true
        }
        if (verCodeList == null || verCodeList.isEmpty()) {
            Logger.logInfo(TAG, "verCodeList is null")
            return true
        }
        return false
    }

    /**
     * Compares only as many parts as versionParms has, and the first differing part decides. If
     * all of them are equal it returns true, so this is "at least": "10.0.4.202.5" vs
     * ["10","0","4","202"] is true, while "10.0.4" throws IndexOutOfBoundsException at part 3 and
     * gives false.
     */
    @JvmStatic
    fun isHigherVersion(context: Context?, verCodeList: List<String>?, versionParms: Array<String>): Boolean {
        val versionDataIsInvalid = isVersionDataInvalid(context, verCodeList, versionParms)
        if (versionDataIsInvalid) {
            return false
        }

        val verNumberList = versionParms.toList()
        val verLength = verNumberList.size
        if (verCodeList != null) {
            try {
                for (i in 0 until verLength) {
                    if (Integer.parseInt(verCodeList[i]) > Integer.parseInt(verNumberList[i])) {
                        return true
                    } else if (Integer.parseInt(verCodeList[i]) != Integer.parseInt(verNumberList[i])) {
                        return false
                    }
                }
            } catch (ex: NumberFormatException) {
                Logger.logError(TAG, "NumberFormatException: " + ex.message)
                return false
            } catch (ex: IndexOutOfBoundsException) {
                Logger.logError(TAG, "IndexOutOfBoundsException: " + ex.message)
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun isLowerVersion(context: Context?, verCodeList: List<String>?, versionParms: Array<String>): Boolean {
        val versionDataIsInvalid = isVersionDataInvalid(context, verCodeList, versionParms)
        if (versionDataIsInvalid) {
            return false
        }
        val verNumberList = versionParms.toList()
        val versionLength = verNumberList.size
        if (verCodeList != null) {
            try {
                for (i in 0 until versionLength) {
                    if (Integer.parseInt(verCodeList[i]) <= Integer.parseInt(verNumberList[i])) {
                        if (Integer.parseInt(verCodeList[i]) != Integer.parseInt(verNumberList[i])) {
                            return true
                        }
                    } else {
                        // The installed part is higher, so every later part is irrelevant and the
                        // result is false.
                        break
                    }
                }
            } catch (ex: NumberFormatException) {
                Logger.logError(TAG, "NumberFormatException: " + ex.message)
                return false
            } catch (ex: IndexOutOfBoundsException) {
                Logger.logError(TAG, "IndexOutOfBoundsException: " + ex.message)
                return false
            }
        }
        return false
    }
}
