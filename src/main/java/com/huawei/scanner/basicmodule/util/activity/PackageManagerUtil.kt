/*
 * Wraps PackageManager queries so that callers get plain answers instead of exceptions. Most
 * queries turn a missing package (NameNotFoundException) or a null or blank argument into a
 * default value such as false, null, "" or 0. Higher-level checks are built from lower ones.
 * isTrustedApp combines isSystemApp and hasMatchingSignature. isAppAvailable needs both a
 * PackageInfo lookup and isAppEnabled. findAvailablePackage and hasEmailApp both probe their
 * candidates through isAppAvailable. The object holds no state, so calls can come in any order.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.StringUtils
import java.util.Locale

/**
 * 响应Intent或验证应用安全性
 *
 */
object PackageManagerUtil {

    /**
     * 是否为可信应用，判断系统应用或者特权应用（签名一致）
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 是否是受信任的应用
     *
     */
    @JvmStatic
    fun isTrustedApp(context: Context?, packageName: String?): Boolean {
        // Returns false for a null context or name. Otherwise the system flag is checked first,
        // and the signature comparison runs only when that check fails, so a system app is trusted
        // whatever its signing key.
        return !(context == null || packageName == null) && (isSystemApp(context, packageName)
                || hasMatchingSignature(context, packageName))
    }

    /**
     * 获取包管理器中某个应用的版本名称
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 当前应用的版本名称
     */
    @JvmStatic
    fun getAppVersionName(context: Context?, packageName: String?): String {
        // Null, empty or whitespace-only names return "" without a lookup. A missing package also
        // yields "" (and is logged), as does a package whose versionName is null, so callers
        // cannot tell these cases apart.
        if (context == null || packageName == null || packageName.isBlank()) {
            return ""
        }
        val packageInfo = getPackageInfo(context, packageName, 0)
        return if (packageInfo != null) {
            packageInfo.versionName ?: ""
        } else {
            Logger.logError("PackageManagerUtil", "appVersionName is null.")
            ""
        }
    }

    /**
     * 在分析包文件的内容，检索所有在清单文件中声明的应用程序信息
     *
     * @param context 上下文
     * @param packageName 包名
     * @param tag 查询标志位
     *
     * @return 信息包内容
     *
     */
    @JvmStatic
    fun getApplicationInfo(context: Context, packageName: String, tag: Int): ApplicationInfo? {
        // An empty name returns null before the package manager is touched. A package that is not
        // installed also returns null, because NameNotFoundException is caught and mapped to null.
        if (StringUtils.isEmpty(packageName)) {
            Logger.logError("PackageManagerUtil", "packageManager is null.")
            return null
        }
        return try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Logger.logError("PackageManagerUtil", "packageManager is null.")
                return null
            }
            packageManager.getApplicationInfo(packageName, tag)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("PackageManagerUtil", String.format(Locale.ENGLISH, "PackageManager.NameNotFoundException"))
            null
        }
    }

    /**
     * 获取包管理器中某个应用的自定义信息
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 自定义信息的集合
     */
    @JvmStatic
    fun getAppMetaData(context: Context, packageName: String): Bundle? {
        if (StringUtils.isEmpty(packageName)) {
            Logger.logError("PackageManagerUtil", "context or packageName is null.")
            return null
        }

        // GET_META_DATA is required here, because with flags 0 the returned ApplicationInfo
        // carries no metaData. The result is null both when the package is missing and when its
        // manifest declares no meta-data.
        val applicationInfo = getApplicationInfo(context, packageName, PackageManager.GET_META_DATA)
        return if (applicationInfo != null) {
            applicationInfo.metaData
        } else null
    }

    /**
     * 遍历所有的应用程序，检索在AndroidManifest.xml文件中声明的所有包信息
     *
     * @param context 上下文
     * @param packageName 包名
     * @param tag 查询标志位
     *
     * @return 包信息内容
     */
    @JvmStatic
    fun getPackageInfo(context: Context, packageName: String, tag: Int): PackageInfo? {
        return try {
            if (context.packageManager == null) {
                Logger.logError("PackageManagerUtil", "packageManager is null.")
                return null
            }
            // getAppVersionName and getVersionCode filter out blank names before calling in. Here
            // a missing package is logged and mapped to null.
            context.packageManager.getPackageInfo(packageName, tag)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("PackageManagerUtil", "getVersionCode:${e.message}")
            null
        }
    }

    /**
     * 找到可用的包
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 当前可用的包名
     */
    @JvmStatic
    fun findAvailablePackage(context: Context?, packageName: String?): String {
        if (context == null || packageName == null || packageName.isBlank()) {
            return ""
        }
        // A single name without a comma is returned as is, without checking whether it is
        // installed.
        if (!packageName.contains(",")) {
            return packageName
        }
        val packageNames = packageName.split(",")
        if (packageNames.size < 2) {
            return packageName
        }
        // Only the first two entries are tried, in order, and the first one that is installed and
        // enabled wins. For example, for "a.b,c.d,e.f" with only c.d available, the result is
        // "c.d" and e.f is never checked. Empty pieces, such as the second one in "a.b,", are
        // skipped.
        for (name in packageNames.subList(0, 2)) {
            Logger.logDebug("PackageManagerUtil", "packageName:$name")
            if (!TextUtils.isEmpty(name) && isAppAvailable(context, name)) {
                return name
            }
        }
        // When neither candidate is available, the whole comma-separated input comes back
        // unchanged; for example, "a.b,c.d" returns "a.b,c.d".
        return packageName
    }

    /**
     * 获取包管理器中某个应用的版本code
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 当前应用的版本code
     */
    @JvmStatic
    fun getVersionCode(context: Context?, packageName: String?): Int {
        // Blank input and a missing package both give 0.
        if (context == null || packageName == null || packageName.isBlank()) {
            return 0
        }
        val packageInfo = getPackageInfo(context, packageName, 0)
        return if (packageInfo != null) {
            packageInfo.versionCode
        } else {
            Logger.logError("PackageManagerUtil", "versionCode is null.")
            0
        }
    }

    /**
     * 是否存在可以处理intent的模块
     *
     * @param context 上下文
     * @param intent 请求接口参数体
     *
     * @return 是否可以处理响应请求
     */
    @JvmStatic
    fun canHandleIntent(context: Context?, intent: Intent?): Boolean {
        if (context == null || intent == null) {
            return false
        }
        // With flags 0, any activity matching the intent counts, and an empty result list gives
        // false.
        val activities = context.packageManager.queryIntentActivities(intent, 0)
        return !activities.isNullOrEmpty()
    }

    /**
     * 是否有可以接收包名和action的组件
     *
     * @param context 上下文
     * @param packageName 包名
     * @param action action内容
     *
     * @return 是否存在可以处理包名和action组件
     */
    @JvmStatic
    fun canResolveAction(context: Context?, packageName: String, action: String): Boolean {
        // Restricts the intent to one package and one action, so the result is true only if that
        // package itself has an activity for the action. A null context gives false through the
        // safe-call chain.
        val intent = Intent()
        intent.setPackage(packageName)
        intent.action = action
        return context?.packageManager?.resolveActivity(intent, 0) != null
    }

    /**
     * 获取可用的应用
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 是否有可用的应用
     */
    @JvmStatic
    fun isAppAvailable(context: Context?, packageName: String?): Boolean {
        var isAvailable = false
        if (context == null || packageName == null || packageName.isBlank()) {
            return isAvailable
        }

        var packageInfo: PackageInfo? = null
        try {
            // A package that is not installed leaves packageInfo null, and the result is false. An
            // installed package must also pass isAppEnabled, which performs a second lookup.
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("PackageManagerUtil", "isAppAvailable NameNotFoundException")
        }
        if (packageInfo != null && isAppEnabled(context, packageName)) {
            isAvailable = true
        }
        return isAvailable
    }

    /**
     * 应用是否可用
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 应用是否可用
     */
    @JvmStatic
    fun isAppEnabled(context: Context?, packageName: String?): Boolean {
        var applicationInfo: ApplicationInfo? = null
        var isEnable = false
        if (context == null || packageName == null || packageName.isBlank()) {
            return isEnable
        }
        try {
            applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("PackageManagerUtil", "isAppEnable NameNotFoundException")
        }
        if (applicationInfo != null) {
            // An installed but disabled package gives false, and an unknown package also stays
            // false.
            isEnable = applicationInfo.enabled
        }
        return isEnable
    }

    /**
     * 用户是否有邮箱应用
     *
     * @param context 上下文
     *
     * @return 是否有邮箱应用
     */
    @JvmStatic
    fun hasEmailApp(context: Context): Boolean {
        // Three fixed package names are probed in order, and the check stops at the first one that
        // is installed and enabled.
        return isAppAvailable(context, "com.android.email") || isAppAvailable(context, "com.huawei.email") ||
                isAppAvailable(context, "com.hihonor.email")
    }

    /**
     * 是否有匹配的签名
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 是否是当前应用的签名
     *
     */
    @JvmStatic
    fun hasMatchingSignature(context: Context?, packageName: String?): Boolean {
        if (context == null || packageName == null) {
            return false
        }
        // Compares against the calling app's own package, so true means the target is signed with
        // the same certificate as this app. Any result other than SIGNATURE_MATCH, including the
        // code for an unknown package, gives false.
        return context.packageManager.checkSignatures(context.packageName, packageName) ==
                PackageManager.SIGNATURE_MATCH
    }

    /**
     * 是否系统自带的应用
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 是否是系统自带的应用
     *
     */
    @JvmStatic
    fun isSystemApp(context: Context?, packageName: String?): Boolean {
        if (context != null && packageName != null) {
            try {
                val packageManager = context.packageManager ?: return false
                val applicationInfo = packageManager.getApplicationInfo(packageName, 0)
                // Masks flags with FLAG_SYSTEM so that other bits do not affect the comparison. A
                // missing package is logged and falls through to false.
                return applicationInfo?.flags?.and(ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
            } catch (e: PackageManager.NameNotFoundException) {
                Logger.logError("PackageManagerUtil", "isSystemApp name not found")
            }
        }
        return false
    }

    /**
     * 判断是否是三方应用
     *
     * @param packageName 包名
     */
    @JvmStatic
    fun isThirdPartyApp(packageName: String?): Boolean {
        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        // Needs no Context, because the decision rests only on the name. A name that contains a
        // fixed vendor substring anywhere, or that equals one of two exact names, gives false.
        // Null or empty names also give false.
        return !(packageName.contains("com.huawei") || packageName == "com.vmall.client" ||
                packageName == "com.android.mediacenter")
    }

    /**
     * 应用是否安装
     *
     * @param context 上下文
     * @param packageName 包名
     *
     * @return 是否安装
     */
    fun isAppInstalled(context: Context?, packageName: String?): Boolean {
        // Unlike isAppAvailable, this only checks that an ApplicationInfo can be fetched, so a
        // disabled app still counts as installed. It lacks @JvmStatic, so Java callers reach it
        // through PackageManagerUtil.INSTANCE.
        var applicationInfo: ApplicationInfo? = null
        var isInstalled = false
        if (context == null || packageName == null || packageName.isBlank()) {
            return isInstalled
        }

        try {
            applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("PackageManagerUtil", "isAppInstalled NameNotFoundException")
        }
        if (applicationInfo != null) {
            isInstalled = true
        }
        return isInstalled
    }
}
