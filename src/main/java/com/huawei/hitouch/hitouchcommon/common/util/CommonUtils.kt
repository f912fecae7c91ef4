/*
 * Collects stateless helpers used across the app: the current user and owner check, formatted
 * string resources, the hiaction folder on external storage, the launcher package and its
 * return-home delay, reflective system property reads, a package name taken from a URL, user
 * agreement state, starting activities and the upload channel flag. Most helpers get the app
 * context from HiTouchEnvironmentUtil. The object is a KoinComponent so that getUserAgreeMent can
 * fetch UserAgreementApi. It holds only constants. Most expected failures are logged and turned
 * into a fallback such as null, false or a default number instead of being thrown.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.provider.Settings
import android.text.TextUtils
import com.huawei.android.app.ActivityManagerEx
import com.huawei.android.os.UserHandleEx
import com.huawei.base.log.logDebug
import com.huawei.base.log.logError
import com.huawei.base.log.logInfo
import com.huawei.base.log.logWarn
import com.huawei.base.util.FileUtil2
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.hitouchcommon.common.api.UserAgreementApi
import com.huawei.hitouch.hitouchcommon.common.data.HiActionSettings
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ProductUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.io.File
import java.lang.reflect.InvocationTargetException
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale

object CommonUtils : KoinComponent {
    private const val TAG = "CommonUtils"

    private const val LAUNCHER_PACKAGE_NAME = "com.huawei.android.launcher"

    private const val HONOR_LAUNCHER_PACKAGE_NAME = "com.hihonor.android.launcher"

    private const val HOME_TIME_META_DATA_KEY = "launcher.return_home_anim_time"

    private const val HI_MOVIE_APP_NAME = "com.huawei.himovie.tv"

    /**
     * Id of the main user
     */
    const val MAIN_USER_ID = 0

    private const val HIACTIONSDCARDDIR = "hiaction"

    /**
     * Floor and default for the launcher's return-home animation time read from its metadata.
     */
    private const val LAUNCHER_DEFAULT_METADATA_ANIM_TIME = 500

    /**
     * Multiplier applied to the animation time to get the self-finish delay, e.g. 500 * 1.25 gives
     * 625.
     */
    private const val LAUNCHER_DELAY_TIME_RATE = 1.25

    /**
     * Get the id of the current user (user registered by default)
     *
     * @return userId
     */
    @JvmStatic
    fun getCurrentUserId(): Int {
        // Any exception from the platform call, not just a specific one, falls back to the main
        // user id 0.
        val userId: Int = try {
            ActivityManagerEx.getCurrentUser()
        } catch (exception: Exception) {
            MAIN_USER_ID
        }
        logDebug(TAG, " getCurrentUId userId :$userId")
        return userId
    }

    @JvmStatic
    fun getFormatString(context: Context?, resId: Int, vararg args: Any?): String? {
        // A non-null context always returns from inside this branch, so the error log below runs
        // only for a null context.
        if (context != null) {
            return try {
                val rawString = context.resources.getString(resId)
                // Without arguments the raw text is returned unformatted, so a literal % in it is
                // kept as is.
                if (args.isEmpty() || rawString == null) {
                    rawString
                } else {
                    // Locale.ENGLISH keeps digits and separators the same whatever the device
                    // locale; only a missing resource is caught, so a format error propagates to
                    // the caller.
                    String.format(Locale.ENGLISH, rawString, *args)
                }
            } catch (exception: Resources.NotFoundException) {
                logWarn(TAG, "String res NotFoundException: ${exception.message}")
                null
            }
        }
        logError(TAG, "context is null")
        return null
    }

    /**
     * Get the hiaction directory path on the SD card, creating the folder if needed
     *
     * @return the hiaction directory path on the SD card
     */
    @JvmStatic
    fun getHiActionSDCardPath(): String? {
        val externalStorageDir = getHiTouchExternalStorageDirectoryPath()
        if (TextUtils.isEmpty(externalStorageDir)) {
            logError(TAG, "getExternalStorageDirectory failed!")
            return null
        }
        // Path is the external storage root plus the hiaction folder name.
        val hiActionDirPath = externalStorageDir + File.separator + HIACTIONSDCARDDIR
        val hiActionDir = File(hiActionDirPath)
        if (hiActionDir.exists()) {
            logDebug(TAG, "SD card hi action dir: $hiActionDirPath")
            return hiActionDirPath
        }

        // mkdir creates only the last level, so the storage root must already exist; when creation
        // fails, null is returned instead of the path.
        if (!hiActionDir.mkdir()) {
            logError(TAG, "make SD card hi action dir failed!")
            return null
        }
        return hiActionDirPath
    }

    @JvmStatic
    fun getHiTouchExternalStorageDirectoryPath(): String? {
        // Null when the app context is not available.
        val context = HiTouchEnvironmentUtil.getAppContext() ?: return null
        return FileUtil2.getExternalStoragePath(context)
    }

    /**
     * Return the launcher package name according to the phone brand
     *
     * @return Launcher package name
     */
    @JvmStatic
    fun getLauncherPkgNameWithBrand(): String {
        return if (ProductUtils.isHonorBrand()) HONOR_LAUNCHER_PACKAGE_NAME else LAUNCHER_PACKAGE_NAME
    }

    @JvmStatic
    fun getSelfFinishDelayTime(): Int {
        var anim = 0
        // Without a PackageManager the default 500 * 1.25 = 625 is returned directly.
        val packageManager = HiTouchEnvironmentUtil.getAppContext().packageManager
                ?: return (LAUNCHER_DEFAULT_METADATA_ANIM_TIME * LAUNCHER_DELAY_TIME_RATE).toInt()
        try {
            // Reads the launcher's manifest metadata; a missing package, missing metadata or
            // missing key leaves anim at 0 or at the 500 default.
            val launcherApplicationInfo = packageManager.getApplicationInfo(getLauncherPkgNameWithBrand(), PackageManager.GET_META_DATA)
            launcherApplicationInfo.metaData?.run {
                anim = getInt(HOME_TIME_META_DATA_KEY, LAUNCHER_DEFAULT_METADATA_ANIM_TIME)
                logInfo(TAG, "launcher application metadata anim time is $anim")
            }
        } catch (exception: PackageManager.NameNotFoundException) {
            logError(TAG, "launcher package not found.")
        }
        // Values below the floor, including the 0 left by a failed lookup, are raised to 500 and
        // give 625; metadata of 800 gives 1000.
        return if (anim < LAUNCHER_DEFAULT_METADATA_ANIM_TIME) {
            anim = LAUNCHER_DEFAULT_METADATA_ANIM_TIME
            (anim * LAUNCHER_DELAY_TIME_RATE).toInt()
        } else {
            (anim * LAUNCHER_DELAY_TIME_RATE).toInt()
        }
    }

    @JvmStatic
    fun getSysProperty(key: String, defaultValue: String): String {
        var result = defaultValue
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; each
            // listed reflective failure is logged and the method returns defaultValue.
            val sysClass = Class.forName("android.os.SystemProperties")
            val getMethod = sysClass.getMethod("get", String::class.java, String::class.java)
            val getResult = getMethod.invoke(sysClass, key, "unknown")
            if (getResult is String) {
                result = getResult
            }
        } catch (exception: NoSuchMethodException) {
            logError(TAG, "getSysProperty NoSuchMethodException: ${exception.message}")
        } catch (exception: ClassNotFoundException) {
            logError(TAG, "getSysProperty ClassNotFoundException: ${exception.message}")
        } catch (exception: SecurityException) {
            logError(TAG, "getSysProperty SecurityException: ${exception.message}")
        } catch (exception: IllegalAccessException) {
            logError(TAG, "getSysProperty IllegalAccessException: ${exception.message}")
        } catch (exception: IllegalArgumentException) {
            logError(TAG, "getSysProperty IllegalArgumentException: ${exception.message}")
        } catch (exception: InvocationTargetException) {
            logError(TAG, "getSysProperty InvocationTargetException: ${exception.message}")
        }
        return result
    }

    @JvmStatic
    fun getTargetAppName(url: String?): String {
        url?.let {
            return try {
                val targetUrl = URI(it)
                logInfo("packageName", "packageName is: ${targetUrl.host}")
                targetUrl.host ?: HI_MOVIE_APP_NAME
            } catch (exception: URISyntaxException) {
                logError(TAG, "An exception happens in analyzing url")
                HI_MOVIE_APP_NAME
            }
        }
        return HI_MOVIE_APP_NAME
    }

    /**
     * Get the mark (true/false) of whether user agreed to HiBoard or HiTouch
     *
     * @param context context
     * @return true: at least one agreed | false: both disagreed
     */
    @JvmStatic
    fun getUserAgreeMent(context: Context?): Boolean {
        if (context != null) {
            // The HiBoard flag comes only from HiActionSettings, with the string "false" as
            // default.
            val agreeHiBoardString = HiActionSettings.getProperty(context, "hiboard_user_agreement", false.toString()) as String
            // On OptbPreset devices the HiTouch answer comes from the Koin-provided
            // UserAgreementApi; otherwise the global setting is used, and HiActionSettings is read
            // only when that setting is empty or unset.
            val agreeHiTouch = if (DeviceConfig.isOptbPreset()) {
                get<UserAgreementApi>().isTermsAgreed()
            } else {
                val agreeHiTouchString = Settings.Global.getString(context.contentResolver, "hitouch_user_agreement")
                if (TextUtils.isEmpty(agreeHiTouchString)) {
                    HiActionSettings.getProperty(context, "hitouch_user_agreement", false.toString()) as String
                } else {
                    agreeHiTouchString
                }.toBoolean()
            }
            logDebug(TAG, "agreeHiBoard: $agreeHiBoardString |  agreeHiTouch: $agreeHiTouch")
            // String flags pass through toBoolean, so only a case-insensitive "true" counts;
            // agreement to either one is enough.
            return agreeHiBoardString.toBoolean() || agreeHiTouch
        }
        return false
    }

    /**
     * Common method to start activity
     */
    @JvmStatic
    fun hitouchStartActivity(context: Context?, intent: Intent?): Boolean {
        // Null inputs return false without trying to start anything; otherwise the result of
        // startActivitySafely is passed back.
        if (context == null || intent == null) {
            logDebug(TAG, "context or intent is null.")
            return false
        }
        return context.run {
            startActivitySafely(intent)
        }
    }

    @JvmStatic
    fun isCurrentOwner(): Boolean {
        val userId = getCurrentUserId()
        // Compares the current user, which is 0 if that lookup failed, with the owner user's
        // identifier.
        if (userId == UserHandleEx.getIdentifier(UserHandleEx.OWNER)) {
            logDebug(TAG, " isCurrentOwner true, userId :$userId")
            return true
        }
        return false
    }

    @JvmStatic
    fun isUploadChanelId(): Boolean {
        val context = HiTouchEnvironmentUtil.getAppContext()
        // The stored value, false by default, is turned into text and parsed, so both a Boolean
        // true and the string "true" read as true.
        return HiActionSettings.getProperty(context, "property_upload_channelId", false).toString().toBoolean()
    }
}
