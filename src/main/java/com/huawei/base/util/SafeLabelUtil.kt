/*
 * Applies file security labels (S2 or S3) to a path through HwSfpPolicyManager. Both public calls
 * go through applySafePolicy, which gives up below Android P or when the manager, context or path
 * is missing, then routes by an EMUI version check with code 25. On newer systems setLabel stores
 * the level under the SecurityLevel key; on older ones applyLevelLabelLower acts only for S3 and
 * S4, setting an ECE or SECE policy chosen by the flag. Caught exceptions are logged and not
 * rethrown, so callers never learn whether labelling worked.
 */
package com.huawei.base.util

import android.content.Context
import android.os.Build
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.fileprotect.HwSfpPolicyManager
import java.io.FileNotFoundException
import java.io.IOException

object SafeLabelUtil {
    // 对Emui11以下的版本进行打标操作
    private fun applyFilePolicy(flag: Int, manager: HwSfpPolicyManager, context: Context?, filePath: String) {
        try {
            // Without isSupportIudf the older-system policy calls are skipped entirely.
            if (!HwSfpPolicyManager.isSupportIudf()) {
                Logger.logInfo(TAG, "setLevelLabelLowerEmui11, not support")
                return
            }
            // 0: ECE策略, 1: SECE策略
            when (flag) {
                // Flag 0 equals FLAG_FILE_PROTECTION_COMPLETE, the default that applySafePolicy
                // passes down, so labels from the public calls always take this ECE branch.
                0 -> {
                    manager.setEcePolicy(context, filePath)
                    Logger.logInfo(TAG, "setFileS3EcePolicy is low than EMUI11, end")
                }
                1 -> {
                    manager.setSecePolicy(context, filePath)
                    Logger.logInfo(TAG, "setFileS3SecePolicy is low than EMUI11, end")
                }
                else -> Logger.logInfo(TAG, "setFileS3Policy is out of ece and sece low than EMUI11, end")
            }
        } catch (e: FileNotFoundException) {
            Logger.logError(TAG, "setFileS3Policy file not found")
        } catch (e: IOException) {
            Logger.logError(TAG, "setFileS3Policy IO Exception")
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, "setFileS3Policy failed: IllegalArgumentException")
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "setFileS3Policy failed: IllegalStateException")
        } catch (e: IllegalAccessException) {
            Logger.logError(TAG, "setFileS3Policy failed: IllegalAccessException")
        }
    }

    // 将文件标记为S2安全级别
    @JvmStatic
    fun applyS2Label(context: Context?, filePath: String) {
        applySafePolicy(context, filePath, SECURITY_LEVEL_S2)
    }

    // 将文件标记为S3安全级别
    @JvmStatic
    fun applyS3Label(context: Context?, filePath: String) {
        applySafePolicy(context, filePath, SECURITY_LEVEL_S3)
    }

    /**
     * The flag defaults to 0, and neither applyS2Label nor applyS3Label overrides it.
     */
    private fun applySafePolicy(
        context: Context?,
        filePath: String,
        level: String,
        flag: Int = FLAG_FILE_PROTECTION_COMPLETE
    ) {
        // Below Android P the call only logs and returns, so no label is written.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            Logger.logError(TAG, "Build VERSION SDK_INT lower ")
            return
        }
        val manager = HwSfpPolicyManager.getDefault()
        // A missing default manager, a null context or an empty path ends the call here with only
        // a log line.
        if (manager == null || context == null || StringUtils.isEmpty(filePath)) {
            Logger.logError(TAG, "setFileSafePolicy the sfp manager、context or filePath is null")
            return
        }
        // A new EmuiVersionChecker is made on every call; true routes to setLabel, false to the
        // policy-based path.
        val isUpperVersionEmui11 = EmuiVersionChecker().isUpperEmuiVersion(UPPER_VERSION_CODE)
        if (isUpperVersionEmui11) {
            applyLevelLabelUpper(context, filePath, manager, level, flag)
        } else {
            applyLevelLabelLower(context, filePath, manager, level, flag)
        }
    }

    // 针对Emui11以下的版本
    private fun applyLevelLabelLower(context: Context?, filePath: String, manager: HwSfpPolicyManager, level: String, flag: Int) {
        // 如果加固级别为S0/S1/S2，则调用该方法不生效。
        /**
         * The value of Flag should be FLAG_FILE_PROTECTION_COMPLETE(0x0000) if level is S0/S1/S2.
         */
        if (!TextUtils.equals(level, SECURITY_LEVEL_S3) && flag != FLAG_FILE_PROTECTION_COMPLETE) {
            // Reached only when the level is not S3 and the flag is nonzero; with the default flag
            // 0 the public calls never trigger it.
            Logger.logDebug(TAG, "setLevelLabelLowerEmui11 is error. Flag must be FLAG_FILE_PROTECTION_COMPLETE(0x0000) if level is S4/S2/S1/S0.")
            return
        }
        // S3 from applyS3Label goes to applyFilePolicy, while S2 from applyS2Label lands in the
        // log-only branch, so on older systems S2 labelling does nothing.
        when (level) {
            SECURITY_LEVEL_S4, SECURITY_LEVEL_S3 -> {
                applyFilePolicy(flag, manager, context, filePath)
            }
            SECURITY_LEVEL_S2, SECURITY_LEVEL_S1, SECURITY_LEVEL_S0 -> {
                Logger.logInfo(TAG, "There is not offer labeling api lower Emui11 when safeLevel is S4/S2/S1/S0.")
            }
            else -> {
                Logger.logInfo(TAG, "Invalid safeLevelValue: $level.")
            }
        }
    }

    // 对Emui11及以上的版本进行打标操作
    private fun applyLevelLabelUpper(context: Context?, filePath: String, manager: HwSfpPolicyManager, level: String, flag: Int) {
        try {
            // The error code from setLabel is only logged; it is neither checked nor returned.
            val errorCode = manager.setLabel(context, filePath, SECURITY_LEVEL_KEY, level, flag)
            Logger.logInfo(TAG, "setLevelLabelUpperEqualEmui11, level:$level ,errorCode: $errorCode")
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, "setLevelLabelUpperEqualEmui11, level: $level failed: IllegalArgumentException")
        } catch (e: IllegalStateException) {
            Logger.logError(TAG, "setLevelLabelUpperEqualEmui11, level: $level failed: IllegalStateException")
        } catch (e: NoSuchMethodError) {
            // NoSuchMethodError is an Error rather than an Exception, and catching it lets a
            // manager without setLabel log instead of crashing.
            Logger.logError(TAG, "setLevelLabelUpperEqualEmui11, level: $level NoSuchMethodError")
        }
    }

    /**
     * Maps an integer to a label: 3 gives S3, 2 gives S2, and any other value, for example 4, is
     * only logged.
     */
    fun setFileLabel(context: Context?, filePath: String, labelLevel: Int) {
        when (labelLevel) {
            3 -> {
                applyS3Label(context, filePath)
            }
            2 -> {
                applyS2Label(context, filePath)
            }
            else -> {
                Logger.logInfo(TAG, "setFileLabel invalid level")
            }
        }
    }

    private const val TAG = "HwSfpLabelUtil"
    private const val FLAG_FILE_PROTECTION_COMPLETE = 0x0000

    private const val SECURITY_LEVEL_S0 = "S0"
    private const val SECURITY_LEVEL_S1 = "S1"
    private const val SECURITY_LEVEL_S2 = "S2"
    private const val SECURITY_LEVEL_S3 = "S3"
    private const val SECURITY_LEVEL_S4 = "S4"
    /**
     * Passed to isUpperEmuiVersion to choose between setLabel and the policy path.
     */
    private const val UPPER_VERSION_CODE = 25

    /**
     * Key name passed to setLabel together with the level string.
     */
    private const val SECURITY_LEVEL_KEY = "SecurityLevel"
}
