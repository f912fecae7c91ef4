/*
 * Keeps the current mode name in preferences under "KEY_MODE_NAME", defaulting to "qr_code".
 * initMode clears pad mode, asks the Koin-provided IntentParser for a mode and stores it when
 * non-empty; otherwise it rewrites the stored value. The other members read, overwrite or remove
 * the same key.
 */
package com.huawei.scanner.mode.main.intent

import android.content.Intent
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.java.KoinJavaComponent

/**
 * 进行功能选择项的状态获取设置操作
 *
 */
object ModeUtils {
    @JvmStatic
    fun getCurrentModeName(): String {
        return PreferenceUtil.readString("KEY_MODE_NAME", "qr_code")
    }

    /**
     * 根据Intent来初始化功能选择项
     */
    @JvmStatic
    fun initMode(intent: Intent?) {
        Logger.logInfo("ModeUtils", "initMode")
        // Pad mode is cleared before parsing, so only a deep link handled during this call can
        // turn it back on.
        BaseAppUtil.setPadMode(false)
        var modeDefine: String? = null
        val intentParser: IntentParser = KoinJavaComponent.get(IntentParser::class.java)
        if (intent != null) {
            modeDefine = intentParser.parseMode(intent)
        }
        Logger.logInfo("ModeUtils", "initMode modeDefine:$modeDefine")
        // Both halves test the same thing: the mode is non-null and non-empty.
        if (!TextUtils.isEmpty(modeDefine) && (null != modeDefine && modeDefine.isNotEmpty())) {
            // Current function support multiple mode, need to distinguish mode name set by intent
            PreferenceUtil.writeString("KEY_MODE_NAME", modeDefine)
        } else {
            // Writing back the stored value or the default guarantees the key exists afterwards.
            // On a first launch with no mode, "qr_code" is persisted.
            PreferenceUtil.writeString(
                    "KEY_MODE_NAME",
                    PreferenceUtil.readString("KEY_MODE_NAME", "qr_code")
            )
        }
    }

    fun setCurrentModeName(modeName: String?) {
        // A null argument throws NullPointerException at the non-null assertion.
        PreferenceUtil.writeString("KEY_MODE_NAME", modeName!!)
    }

    fun clearCurrentMode() {
        // After removal, getCurrentModeName returns the "qr_code" default again.
        PreferenceUtil.removeKey("KEY_MODE_NAME")
    }
}
