/*
 * Wraps one TextToSpeech backend with a ready flag, so callers need no explicit init. speak
 * initializes on demand, then stops any current speech before playing the new text. stop and
 * release reach the backend only while ready, and release clears the flag, so the next speak
 * initializes again.
 */
package com.huawei.scanner.tts

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * TtsEngine引擎默认实现
 *
 */
open class TtsEngineImpl : TtsEngine {
    /** TtsEngine使用的默认引擎 */
    private val textToSpeech = createTextToSpeech()

    /** 是否已经初始化TTS引擎 */
    private var ready = false

    /**
     * TextToSpeech播放接口类型工厂方法
     *
     * @return TextToSpeech
     */
    private fun createTextToSpeech(): TextToSpeech {
        return TextToSpeechImplByTtsCloudSdk()
    }

    /**
     * Stores the backend's init result as ready and runs the follow-up action only on success;
     * after a failed init the pending speech is dropped.
     */
    private fun initThen(runnable: Runnable?) {
        ready = textToSpeech.init(object : TextToSpeech.InitListener {})
        if (ready) {
            runnable?.run()
        }
    }

    private fun speakNow(text: String, lang : String?) {
        Logger.i(TAG, "speak: $ready")
        if (ready) {
            textToSpeech.stop()
            textToSpeech.speak(text, lang)
        }
    }

    /**
     * If init fails, the text is not spoken and the next speak retries init.
     */
    override fun speak(text: String, lang : String?) {
        if (ready) {
            speakNow(text, lang)
        } else {
            initThen(Runnable { speakNow(text, lang) })
        }
    }

    /** 带特判流程的停止播放：卡片刚被点击时不停止播报 */
    override fun stopUnlessCardClicked() {
        // While BaseAppUtil reports the overlay as shown, stop is skipped and speech keeps
        // playing.
        val isCardJustClick = BaseAppUtil.isOverlayShown()
        Logger.i(TAG, "stopCheckIgnore: isCardJustClick = $isCardJustClick")
        if (!isCardJustClick) {
            stop()
        }
    }

    /** 判断TTS引擎是否准备完毕 */
    override fun isReady(): Boolean = ready

    override fun setCallback(callback: TextToSpeech.SpeechCallback) {
        textToSpeech.setCallback(callback)
    }

    /** 初始化TTS引擎 */
    override fun init() {
        Logger.i(TAG, "init")
        initThen(null)
    }

    /** 释放TTS引擎 */
    override fun release() {
        Logger.i(TAG, "release: $ready")
        if (ready) {
            textToSpeech.release()
        }
        // Cleared even when not ready, so a later speak always goes through initThen.
        ready = false
    }

    /** 停止语音播报 */
    override fun stop() {
        Logger.i(TAG, "stop: $ready")
        if (ready) {
            textToSpeech.stop()
        }
    }

    companion object {
        private const val TAG = "TtsEngineImpl"
    }
}
