/*
 * Backs up and restores quick pay state kept in app preferences and in Settings.Global, as one
 * key/value row per entry. addDataToMatrixCursor reads each known key and adds a row only when the
 * preference exists or the global setting is not -1; restoreData takes one row back, parses its
 * text value into the key's type and writes it to the same kind of store it was read from. Which
 * keys are backed up and which are restored depends on PayClassifier().isQuickPayVisible(),
 * checked anew on each call.
 */
package com.huawei.hivisionsupport.dataclone

import android.content.ContentResolver
import android.content.ContentValues
import android.database.MatrixCursor
import android.provider.Settings

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.quickpay.wx.PayClassifier

/**
 * 快捷支付数据备份和恢复类
 * 版本 数据备份返回对应 恢复数据自己适配
 */
class QuickPayDataClone : DataCloneBusiness {
    companion object {
        private const val TAG = "QuickPayDataClone"
        /**
         * Default passed to Settings.Global reads; a read equal to it is treated as absent and
         * adds no row, which also skips a setting actually stored as -1.
         */
        const val INVALID_VALUE = -1
        const val QUICK_PAY_KOIN_NAME = "QUICK_PAY_KOIN_NAME"
    }

    /**
     * 目前默认都返回true
     */
    override fun isSupportBackUp(): Boolean {
        return true
    }

    override fun addDataToMatrixCursor(matrixCursor: MatrixCursor) {
        val context = BaseAppUtil.getAppContext()
        addBooleanIntoCursorRow(matrixCursor, "start_mode", false)
        // Passing 0L selects the Long overload, so this timestamp is read with readLong and
        // restored with toLong despite the Int in the method name.
        addIntIntoCursorRow(matrixCursor, "last_negative_time", 0L)
        addBooleanIntoCursorRow(matrixCursor, "quick_pay_continuous_negative_status", false)
        addBooleanIntoCursorRow(
                matrixCursor, "quickpay_disclaimer_confirmed_agree", false)
        addIntIntoCursorRow(matrixCursor, "payment_method_select", 0)
        // Global settings go through the resolver overload, which filters on INVALID_VALUE instead
        // of checking containsKey.
        addIntIntoCursorRow(matrixCursor, context.contentResolver,
                "swing_quick_pay", INVALID_VALUE)
        addIntIntoCursorRow(matrixCursor, context.contentResolver,
                "swing_quick_pay_update_times", INVALID_VALUE)
        // The two outside keys are backed up only when quick pay is visible, matching the keys
        // restoreForBali accepts.
        if (PayClassifier().isQuickPayVisible()) {
            addIntIntoCursorRow(matrixCursor, context.contentResolver,
                    "swing_quick_pay_outside", INVALID_VALUE)
            addIntIntoCursorRow(matrixCursor, "payment_method_select_outside", 0)
        }
        // Added on every device, and restoreOther restores it whatever the visibility result.
        addIntIntoCursorRow(matrixCursor, "hivision_qrcode_pay_def_method", 0)
    }

    override fun restoreData(values: ContentValues) {
        // The provider's cursor columns key and value arrive here as ContentValues entries with
        // the same names.
        val key = values.get(HiVisionBackupProvider.KEY_NAME)
        val value = values.get(HiVisionBackupProvider.VALUE_NAME)
        // The value is flattened to text so each restore branch can parse it; for example true
        // becomes "true" and 3 becomes "3".
        val valueString = value?.toString()
        // A key that is not a String, or a missing value, ends restore for this row with only a
        // log.
        if (key !is String || valueString == null) {
            Logger.logError(TAG, "restoreQuickPayData key or value is null")
            return
        }
        // On a visible device only the three keys in restoreForBali are written, so normal-phone
        // keys are ignored there, and the outside keys are ignored on other devices; the
        // disclaimer key is handled in both.
        if (PayClassifier().isQuickPayVisible()) {
            restoreForBali(key, valueString)
        } else {
            restoreForNormalPhone(key, valueString)
        }
        // Runs after either branch, so hivision_qrcode_pay_def_method is restored on every device.
        restoreOther(key, valueString)
    }

    private fun restoreForBali(key: String, value: String) {
        val context = BaseAppUtil.getAppContext()
        when (key) {
            "quickpay_disclaimer_confirmed_agree" -> {
                // toBoolean yields true only for "true" in any letter case; any other text writes
                // false.
                PreferenceUtil.writeBooleanFlag(key, value.toBoolean())
            }
            "swing_quick_pay_outside" -> {
                // toInt throws NumberFormatException on non-numeric text and this class does not
                // catch it; putInt's boolean result is only logged.
                val swingOutsideResult = Settings.Global.putInt(context?.contentResolver, key,
                        value.toInt())
                Logger.logInfo(TAG, "SWING_QUICK_PAY_OUTSIDE_SWITCH restore: $swingOutsideResult")
            }
            "payment_method_select_outside" -> {
                PreferenceUtil.writeInt(key, value.toInt())
            }
            else -> { }
        }
    }

    private fun restoreForNormalPhone(key: String, value: String) {
        val context = BaseAppUtil.getAppContext()
        when (key) {
            "start_mode" -> {
                PreferenceUtil.writeBooleanFlag(key, value.toBoolean())
            }
            "last_negative_time" -> {
                PreferenceUtil.writeLong(key, value.toLong())
            }
            "quick_pay_continuous_negative_status" -> {
                PreferenceUtil.writeBooleanFlag(key, value.toBoolean())
            }
            "quickpay_disclaimer_confirmed_agree" -> {
                PreferenceUtil.writeBooleanFlag(key, value.toBoolean())
            }
            "payment_method_select" -> {
                PreferenceUtil.writeInt(key, value.toInt())
            }
            "swing_quick_pay" -> {
                // Written back to Settings.Global, the store addDataToMatrixCursor read it from.
                val swingResult = Settings.Global.putInt(context?.contentResolver, key, value.toInt())
                Logger.logInfo(TAG, "SWING_QUICK_PAY restore: $swingResult")
            }
            "swing_quick_pay_update_times" -> {
                val swingResult = Settings.Global.putInt(context?.contentResolver, key, value.toInt())
                Logger.logInfo(TAG, "SWING_QUICK_PAY_UPDATE_TIMES restore: $swingResult")
            }
            else -> { }
        }
    }

    private fun restoreOther(key: String, value: String) {
        when (key) {
            "hivision_qrcode_pay_def_method" -> {
                PreferenceUtil.writeInt(key, value.toInt())
            }
        }
    }

    private fun addBooleanIntoCursorRow(cursor: MatrixCursor, key: String, defValue: Boolean) {
        // Only keys already stored produce a row, so a never-set preference is omitted rather than
        // backed up as its default.
        if (PreferenceUtil.containsKey(key)) {
            cursor.addRow(arrayOf(key, PreferenceUtil.readBooleanOrDefault(key, defValue)))
        }
    }

    private fun addIntIntoCursorRow(cursor: MatrixCursor, key: String, defValue: Int) {
        if (PreferenceUtil.containsKey(key)) {
            cursor.addRow(arrayOf(key, PreferenceUtil.readInt(key, defValue)))
        }
    }

    private fun addIntIntoCursorRow(cursor: MatrixCursor, key: String, defValue: Long) {
        if (PreferenceUtil.containsKey(key)) {
            cursor.addRow(arrayOf(key, PreferenceUtil.readLong(key, defValue)))
        }
    }

    private fun addIntIntoCursorRow(cursor: MatrixCursor, resolver: ContentResolver, key: String,
            defValue: Int) {
        try {
            // With a default supplied, a missing setting reads as -1 here and is dropped by the
            // check below.
            val value = Settings.Global.getInt(resolver, key, defValue)
            if (value != INVALID_VALUE) {
                cursor.addRow(arrayOf(key, value))
            }
        } catch (exception: Settings.SettingNotFoundException) {
            Logger.logError(TAG, "add $key throw SettingNotFoundException")
        }
    }
}
