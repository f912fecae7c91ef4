package com.huawei.scanner.tts

/**
 * TextToSpeech能力接口
 *
 */
interface TextToSpeech {
    /** 初始化监听器 */
    interface InitListener
    /** 播报回调监听器 */
    interface SpeechCallback {
        /** 播报完毕 */
        fun onSpeechFinish()
        /** 播报开始 */
        fun onSpeechStart()

        /** 播报异常 */
        fun onError(code: String, message: String)
    }

    /**
     * 设置回调监听器
     *
     * @param callback SpeechCallback
     */
    fun setCallback(callback: SpeechCallback)

    /**
     * 初始化能力
     *
     * @param listener InitListener
     * @return 是否初始化成功
     */
    fun init(listener: InitListener): Boolean

    /**
     * Stops the current utterance only. TtsEngineImpl calls this and then speak on the same
     * instance.
     */
    fun stop()

    /**
     * 语音播报
     *
     * @param text String 待播报文字
     * @param lang String? 播报语言，为空时使用系统语言
     */
    fun speak(text: String, lang : String?)

    /**
     * Frees the engine. TtsEngineImpl then clears its ready flag, so the next speak runs init
     * again.
     */
    fun release()
}
