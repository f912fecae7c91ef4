/*
 * A text translation screen that returns a fixed result code whenever it finishes. It closes
 * itself if it is restored with an intent other than the one it saw at pause: onPause stores the
 * intent's hash code as an extra, and onRestoreInstanceState compares that value with the live
 * intent. When DeviceConfig.isOptbPreset() is true, onCreate adds window flags and subscribes to
 * screen-off events, and onScreenOff clears those flags. The listener is dropped in onPause when
 * finishing and again in onDestroy. Each instance is kept in ActivityContainer from create to
 * destroy.
 */
package com.huawei.scanner.activity

import android.os.Bundle
import android.os.PersistableBundle
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchIntentExtraUtil
import com.huawei.hitouch.texttranslate.TextTranslateActivity
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.receiver.ScreenOffListener
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.DeviceConfig

public class HiVisionTextTranslateActivity : TextTranslateActivity(), ScreenOffListener {
    public companion object {
        /**
         * 翻译界面关闭时，直接回到全局翻译的resultCode
         */
        public const val RESULT_CODE_CLOSE_FROM_GLOBAL_TRANSLATE: Int = 3003
    }

    /**
     * Resolved from the Koin scope and may be null, so every use goes through ?. and is skipped
     * when nothing is bound.
     */
    private val screenOffReceiver: ScreenOffReceiver? = koinScope.getOrNull()

    private fun checkIntentHashcode() {
        // Defaults to 0 when the extra is absent, which then fails the comparison unless the live
        // hash is also 0.
        val intentHashCode = HiTouchIntentExtraUtil.getIntExtra(intent, "intentHashcode", 0)
        Logger.logInfo("GlobalTranslateActivity", "onRestore intent hashCode last : $intentHashCode current: ${intent.hashCode()}")
        if (intent.hashCode() != intentHashCode) {
            Logger.logInfo("GlobalTranslateActivity", "finish activity")
            finish()
        }
    }

    override fun finish() {
        Logger.logInfo("GlobalTranslateActivity", "finish, back to divide card, set resultCode")
        // Set before super.finish() so the caller receives 3003 on every path that closes the
        // screen, including checkIntentHashcode.
        setResult(RESULT_CODE_CLOSE_FROM_GLOBAL_TRANSLATE)
        super.finish()
        // Zero resource ids turn off the closing animation.
        overridePendingTransition(0, 0)
    }

    /**
     * 判断是否是从折纸卡片拉起
     *
     * @return 是否是从折纸卡片拉起
     */
    override fun isFromDivideCard(): Boolean {
        // Returns true when source_key is missing or empty, and false for any non-empty value.
        return IntentExtraUtils.getStringExtraOrDefault(intent, "source_key", "").isEmpty()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo("GlobalTranslateActivity", "onCreate")
        // Assigned before super.onCreate so the text is already in place when the superclass's
        // creation runs.
        selectText = getExtraProcessText()
        if (DeviceConfig.isOptbPreset()) {
            ActivityUtils.addWindowFlags(this)
            screenOffReceiver?.registerScreenOffListener(this)
        }
        super.onCreate(savedInstanceState)
        ActivityContainer.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        Logger.logInfo("GlobalTranslateActivity", "onDestroy")
        if (DeviceConfig.isOptbPreset()) {
            screenOffReceiver?.unregisterScreenOffListener()
        }
        super.onDestroy()
        ActivityContainer.getInstance().removeActivity(this)
    }

    override fun onPause() {
        // Stored on the intent itself so that checkIntentHashcode can later compare the restored
        // intent's hash against this value.
        intent.putExtra("intentHashcode", intent.hashCode())
        super.onPause()
        // The listener is removed when finishing, and again at destroy. A pause that keeps the
        // activity alive leaves it registered.
        if (isFinishing) {
            Logger.logInfo("GlobalTranslateActivity", "onPause isFinishing :$isFinishing")
            if (DeviceConfig.isOptbPreset()) {
                screenOffReceiver?.unregisterScreenOffListener()
            }
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Logger.logInfo("GlobalTranslateActivity", "onRestoreInstanceState ")
        super.onRestoreInstanceState(savedInstanceState)
        checkIntentHashcode()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        Logger.logInfo("GlobalTranslateActivity", "onSaveInstanceState ")
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onScreenOff() {
        Logger.logInfo("GlobalTranslateActivity", "onScreenOff")
        if (DeviceConfig.isOptbPreset()) {
            ActivityUtils.clearWindowFlags(this)
        }
    }

    override fun isAllowedToInit(): Boolean {
        return true
    }
}
