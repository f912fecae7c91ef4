package com.huawei.scanner.tts

/**
 * TTS引擎构架接口，定义常用能力
 *
 */
interface TtsEngine {
    /**
     * 注册回调监听器
     *
     * @param callback SpeechCallback
     */
    fun setCallback(callback: TextToSpeech.SpeechCallback)

    /**
     * 初始化TTS引擎
     *
     */
    fun init()

    /**
     * 播放文字语音
     *
     * @param message String
     */
    fun speak(message: String, lang : String?)

    /**
     * 停止语音播报
     *
     */
    fun stop()

    /**
     * 判断TTS引擎是否准备完毕
     *
     * @return Boolean
     */
    fun isReady() : Boolean

    /**
     * Stops playback unless a card was just clicked, in which case speech continues.
     */
    fun stopUnlessCardClicked()

    /** 释放TTS引擎 */
    fun release()
}
