package com.huawei.base.log

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import com.huawei.base.util.SystemPropertyReader

/**
 * The public class provide log functions for app.
 */
object Logger {
    // ro.logsystem.usertype represent user type.
    private const val USER_TYPE_DEVELOPER: String = "3"
    private const val USER_TYPE_OVERSEAS_TESTER: String = "5"
    /**
     * Chunk size for logLongMessage, 2048 characters.
     */
    private const val LOG_MAX_LENGTH: Int = 2 * 1024
    private const val DUMP_TYPE_IS_REGULAR = "chinaNormal"
    private const val CHINA_BETA = "chinaBeta"
    private const val OVERSEA_BETA = "overseaBeta"
    private const val RO_LOGSYSTEM_USERTYPE = "ro.logsystem.usertype"

    // log entry function parameter
    private const val CALLER_FUNCTION_STACK_LEVEL = 4
    private var tagPrefix = ""

    /**
     * Set the tag prefix
     *
     * @param context Application context to get the version
     * @param prefixTag tag prefix
     */
    @JvmStatic
    fun setTagPrefix(context: Context, prefixTag: String) {
        // For example, prefix "Base" and version 11020300 give "Base_20300_". If the version
        // lookup fails it gives "Base__".
        tagPrefix = "${prefixTag}_${getVersionSuffix(context)}_"
    }

    /**
     * The log function for begin a flow procedure.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logBegin(tag: String?, msg: String?) {
        // Debug, verbose, begin and end logs are written only when isLogEnabled is true. Error,
        // warn and info logs ignore that check.
        if (tag != null && msg != null && isLogEnabled()) {
            Log.d(buildTag(tag), "$msg begin.")
        }
    }

    /**
     * Logs a warning with the caller stack if the parameter is null.
     *
     * @param tag tag
     * @param obj parameter
     * @return is the param null
     */
    @JvmStatic
    fun checkNull(tag: String?, obj: Any?): Boolean {
        if (obj == null) {
            val stackLevelString = StackTracer.buildStackTrace(CALLER_FUNCTION_STACK_LEVEL)
            // The tag is passed as given, and logWarn runs buildTag on it.
            logWarn(tag, " var is null at $stackLevelString")
            return true
        }
        return false
    }

    /**
     * The debug log function.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logDebug(tag: String?, msg: String?) {
        if (tag != null && msg != null && isLogEnabled()) {
            Log.d(buildTag(tag), msg)
        }
    }

    /**
     * The debug log function with throwable.
     *
     * @param tag tag
     * @param msg log message
     * @param tr Throwable
     */
    @JvmStatic
    fun logDebugException(tag: String?, msg: String?, tr: Throwable?) {
        if (tag != null && msg != null && tr != null && isLogEnabled()) {
            Log.d(buildTag(tag), msg, tr)
        }
    }

    /**
     * The log function for end a flow procedure.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logEnd(tag: String?, msg: String?) {
        if (tag != null && msg != null && isLogEnabled()) {
            Log.d(buildTag(tag), "$msg end.")
        }
    }

    /**
     * The error log function.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logError(tag: String?, msg: String?) {
        if (tag != null && msg != null) {
            Log.e(buildTag(tag), msg)
        }
    }

    /**
     * The error log function with throwable.
     *
     * @param tag tag
     * @param msg log message
     * @param tr Throwable
     */
    @JvmStatic
    fun logErrorException(tag: String?, msg: String?, tr: Throwable?) {
        if (tag != null && msg != null && tr != null) {
            Log.e(buildTag(tag), msg, tr)
        }
    }

    /**
     * The function for add log when exception catched.
     *
     * @param tag tag
     * @param e exception pointer
     * @param msg custom message
     */
    @JvmStatic
    fun logException(tag: String?, e: Exception, msg: String?) {
        // A null msg gives "exceptionCatched !!! " followed by the exception message. Otherwise
        // msg goes between " : " and " --> ". A null exception message prints as "null".
        val errorMsg = "exceptionCatched !!! ${if (msg == null) {
            ""
        } else {
            " : $msg --> "
        }}${e.message}"
        // This logs even when tag is null, because the tag becomes the text "null" after the
        // prefix.
        Log.e(buildTag(tag), errorMsg)
    }

    /**
     * Build final tag
     * @param tag tag
     * @return String
     */
    private fun buildTag(tag: String?): String {
        // The prefix is prepended and the result is cut to at most 80 characters, so long tags
        // lose their tail.
        var finalTag = "$tagPrefix$tag"
        if (finalTag.length > 80) {
            finalTag = finalTag.substring(0, 80)
        }
        return finalTag
    }

    /**
     * The public log function.
     *
     * @param tag tag
     * @param msg log message, printed at error level in beta builds, else at info level.
     */
    @JvmStatic
    fun logInfo(tag: String?, msg: String?) {
        if (tag != null && msg != null) {
            if (isBetaBuild()) {
                Log.e(buildTag(tag), msg)
            } else {
                Log.i(buildTag(tag), msg)
            }
        }
    }

    /**
     * The public log function.
     *
     * @param tag tag
     * @param msg log message, printed at error level in beta builds, else at info level.
     * @param tr Throwable
     */
    @JvmStatic
    fun logInfoException(tag: String?, msg: String?, tr: Throwable?) {
        if (tag != null && msg != null && tr != null) {
            if (isBetaBuild()) {
                Log.e(buildTag(tag), msg, tr)
            } else {
                Log.i(buildTag(tag), msg, tr)
            }
        }
    }

    /**
     * Get app version.
     *
     * @param context Context
     * @return version
     */
    private fun getVersionSuffix(context: Context): String {
        try {
            val packageName = context.packageName
            val versionCode = if (packageName != null) {
                val packageInfo = context.packageManager?.getPackageInfo(packageName, 0)
                val code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo?.longVersionCode
                } else {
                    packageInfo?.versionCode?.toLong()
                }
                // Missing package info falls back to 0, so the suffix becomes "0".
                code ?: 0L
            } else {
                0L
            }
            // Keeps the last five digits, for example 11020300 becomes 20300.
            return (versionCode % 100000).toString()
        } catch (e: PackageManager.NameNotFoundException) {
            logError("BasicLog", "get version error")
        }
        return ""
    }

    /**
     * Check if the current is beta build
     *
     * @return return true if beta build else false
     */
    private fun isBetaBuild(): Boolean {
        return (DUMP_TYPE_IS_REGULAR == CHINA_BETA || DUMP_TYPE_IS_REGULAR == OVERSEA_BETA)
    }

    /**
     * judge whether to skip debug print
     *
     * @return always false
     */
    fun shouldSkipLog(): Boolean {
        return false
    }

    /**
     * The debug check function, only print like debug print in non-release version
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun debugCheck(tag: String?, msg: String?) {
        val stackLevelString = StackTracer.buildStackTrace(CALLER_FUNCTION_STACK_LEVEL)
        // A null msg still logs the stack marker. Output happens only when isLogEnabled is true.
        logDebug(tag, if (msg == null) {
            ""
        } else {
            "$msg : "
        } + " --> debug check at " + stackLevelString)
    }

    /**
     * The flow check function, prints like info print
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun flowCheck(tag: String?, msg: String?) {
        val stackLevelString = StackTracer.buildStackTrace(CALLER_FUNCTION_STACK_LEVEL)
        // Goes through logInfo, so it is written without the isLogEnabled check.
        logInfo(tag, if (msg == null) {
            ""
        } else {
            "$msg : "
        } + " --> flow check at " + stackLevelString)
    }

    /**
     * The verbose log function.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logVerbose(tag: String?, msg: String?) {
        if (tag != null && msg != null && isLogEnabled()) {
            Log.v(buildTag(tag), msg)
        }
    }

    /**
     * The warn log function.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logWarn(tag: String?, msg: String?) {
        if (tag != null && msg != null) {
            if (isBetaBuild()) {
                Log.e(buildTag(tag), msg)
            } else {
                Log.w(buildTag(tag), msg)
            }
        }
    }

    /**
     * The warn log function with throwable.
     *
     * @param tag tag
     * @param msg log message
     * @param tr Throwable
     */
    @JvmStatic
    fun logWarnException(tag: String?, msg: String?, tr: Throwable?) {
        if (tag != null && msg != null && tr != null) {
            if (isBetaBuild()) {
                Log.e(buildTag(tag), msg, tr)
            } else {
                Log.w(buildTag(tag), msg, tr)
            }
        }
    }

    /**
     * Short name of [logInfo].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun i(tag: String?, msg: String?) {
        logInfo(tag, msg)
    }

    /**
     * Another name of [logInfo].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun info(tag: String?, msg: String?) {
        logInfo(tag, msg)
    }

    /**
     * Another name of [logInfo].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logI(tag: String?, msg: String?) {
        logInfo(tag, msg)
    }

    /**
     * Short name of [logDebug].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun d(tag: String?, msg: String?) {
        logDebug(tag, msg)
    }

    /**
     * Another name of [logDebug].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun debug(tag: String?, msg: String?) {
        logDebug(tag, msg)
    }

    /**
     * Another name of [logDebug].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logD(tag: String?, msg: String?) {
        logDebug(tag, msg)
    }

    /**
     * Logs a message that may carry private data, so only when [isLogEnabled] is true, at debug level.
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun logUnsafe(tag: String?, msg: String?) {
        logDebug(tag, msg)
    }

    /**
     * Short name of [logError].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun e(tag: String?, msg: String?) {
        logError(tag, msg)
    }

    /**
     * Short name of [logErrorException]; a null throwable logs the message alone.
     *
     * @param tag tag
     * @param msg log message
     * @param tr Throwable
     */
    @JvmStatic
    fun e(tag: String?, msg: String?, tr: Throwable?) {
        if (tr == null) {
            logError(tag, msg)
        } else {
            logErrorException(tag, msg, tr)
        }
    }

    /**
     * Another name of [logError].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun error(tag: String?, msg: String?) {
        logError(tag, msg)
    }

    /**
     * Another name of [logError] with a throwable; a null throwable logs the message alone.
     *
     * @param tag tag
     * @param tr Throwable
     * @param msg log message
     */
    @JvmStatic
    fun error(tag: String?, tr: Throwable?, msg: String?) {
        e(tag, msg, tr)
    }

    /**
     * Logs a caught throwable, which may be null, at error level like [logException].
     *
     * @param tag tag
     * @param tr Throwable
     */
    @JvmStatic
    fun logThrowable(tag: String?, tr: Throwable?) {
        logError(tag, "exceptionCatched !!! ${tr?.message}")
    }

    /**
     * Short name of [logWarn].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun w(tag: String?, msg: String?) {
        logWarn(tag, msg)
    }

    /**
     * Another name of [logWarn].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun warn(tag: String?, msg: String?) {
        logWarn(tag, msg)
    }

    /**
     * Another name of [logWarn].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun warning(tag: String?, msg: String?) {
        logWarn(tag, msg)
    }

    /**
     * Another name of [logBegin].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun begin(tag: String?, msg: String?) {
        logBegin(tag, msg)
    }

    /**
     * Another name of [logEnd].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun end(tag: String?, msg: String?) {
        logEnd(tag, msg)
    }

    /**
     * Short name of [logVerbose].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun v(tag: String?, msg: String?) {
        logVerbose(tag, msg)
    }

    /**
     * Another name of [logVerbose].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun verbose(tag: String?, msg: String?) {
        logVerbose(tag, msg)
    }

    /**
     * Another name of [logInfo].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun log(tag: String?, msg: String?) {
        logInfo(tag, msg)
    }

    /**
     * Another name of [debugCheck].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun debugInfo(tag: String?, msg: String?) {
        debugCheck(tag, msg)
    }

    /**
     * Another name of [flowCheck].
     *
     * @param tag tag
     * @param msg log message
     */
    @JvmStatic
    fun flowInfo(tag: String?, msg: String?) {
        flowCheck(tag, msg)
    }

    /**
     * Another name of [logException].
     *
     * @param tag tag
     * @param e exception pointer
     * @param msg custom message
     */
    @JvmStatic
    fun exceptionCatched(tag: String?, e: Exception, msg: String?) {
        logException(tag, e, msg)
    }

    /**
     * Another name of [checkNull].
     *
     * @param tag tag
     * @param obj parameter
     * @return is the param null
     */
    @JvmStatic
    fun isNull(tag: String?, obj: Any?): Boolean {
        return checkNull(tag, obj)
    }

    /**
     * Log that contain more than 2k bytes.
     *
     * @param tag tag
     * @param msg log message
     */
    fun logLongMessage(tag: String, msg: String?) {
        if (msg.isNullOrBlank()) {
            return
        }
        if (isLogEnabled()) {
            // For a 5000-character message, i runs 0 to 2, giving chunks 0-2048, 2048-4096 and
            // 4096-5000.
            for (i in 0..msg.length / LOG_MAX_LENGTH) {
                val start: Int = i * LOG_MAX_LENGTH // start position
                val end = (i + 1) * LOG_MAX_LENGTH // end position
                // The last chunk takes the remainder so substring never goes past the end.
                if (end >= msg.length) {
                    Log.d(buildTag(tag), msg.substring(start))
                } else {
                    Log.d(buildTag(tag), msg.substring(start, end))
                }
            }
        }
    }

    /**
     * The judging whether the debug and info log should be enabled
     *
     * @return the judge result of whether the debug and info log should be enabled
     */
    fun isLogEnabled(): Boolean {
        var enable = false
        // The system property is read on every call. When it is unset, the default "0" disables
        // logging; only user types "3" and "5" enable it.
        val userType = SystemPropertyReader.getPropertyOrDefault(RO_LOGSYSTEM_USERTYPE, "0")
        if (USER_TYPE_DEVELOPER == userType || USER_TYPE_OVERSEAS_TESTER == userType) {
            enable = true
        }
        return enable
    }

    /**
     * Another name of [isLogEnabled].
     *
     * @return whether the debug log is enabled
     */
    @JvmStatic
    fun isDebugEnabled(): Boolean {
        return isLogEnabled()
    }
}

/**
 * Top-level form of [Logger.logInfo].
 *
 * @param tag tag
 * @param msg log message
 */
fun logInfo(tag: String?, msg: String?) {
    Logger.logInfo(tag, msg)
}

/**
 * Top-level form of [Logger.logError].
 *
 * @param tag tag
 * @param msg log message
 */
fun logError(tag: String?, msg: String?) {
    Logger.logError(tag, msg)
}

/**
 * Top-level form of [Logger.logDebug].
 *
 * @param tag tag
 * @param msg log message
 */
fun logDebug(tag: String?, msg: String?) {
    Logger.logDebug(tag, msg)
}

/**
 * Top-level form of [Logger.logWarn].
 *
 * @param tag tag
 * @param msg log message
 */
fun logWarn(tag: String?, msg: String?) {
    Logger.logWarn(tag, msg)
}

/**
 * Top-level form of [Logger.logBegin].
 *
 * @param tag tag
 * @param msg log message
 */
fun logBegin(tag: String?, msg: String?) {
    Logger.logBegin(tag, msg)
}
