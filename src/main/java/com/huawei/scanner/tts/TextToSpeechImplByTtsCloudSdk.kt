/*
 * Speaks text through the TtsCloudManager SDK. init creates the manager with a listener that
 * forwards start, finish and error events to the callback from setCallback, then passes it an
 * intent of credentials and device details. speak later sends text together with a per-utterance
 * intent and session JSON. Credentials are decrypted lazily from a bundled JSON file the first
 * time init runs. stop, release and speak do nothing until init has created the manager.
 */
package com.huawei.scanner.tts

import com.huawei.scanner.tts.TextToSpeech.InitListener
import com.huawei.scanner.tts.TextToSpeech.SpeechCallback
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonValueFetcher
import com.huawei.hiai.tts.utils.TtsSharedProperty
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.whiteboxmodule.decrypt.WhiteboxCipher
import tts.listener.TtsCallbackListener
import tts.cloud.TtsCloudManager
import org.json.JSONObject
import java.util.Locale
import java.util.UUID

/**
 * 通过TtsCloud SDK实现的TTS能力引擎
 *
 */
class TextToSpeechImplByTtsCloudSdk : TextToSpeech {
    /**
     * Created by init and null before then, so stop, release and speak are no-ops until init runs.
     */
    private var cloudClient: TtsCloudManager? = null
    /**
     * May stay null, in which case SDK events are only logged.
     */
    private var callback: SpeechCallback? = null
    /**
     * Incremented by each speak before its session is built, so the first utterance carries
     * dialogId 1.
     */
    private var dialogId = 0

    /**
     * Bridges SDK events to the current callback; the utteranceId argument is ignored, so events
     * are not matched to a particular speak call.
     */
    private val cloudListener = object: TtsCallbackListener {
            override fun onError(errorCode: String, errorMessage: String) {
                Logger.i(TAG, "onError")
                callback?.onError(errorCode, errorMessage)
            }

            override fun onSpeechFinish(utteranceId: String) {
                Logger.i(TAG, "onSpeechFinish")
                callback?.onSpeechFinish()
            }

            override fun onSpeechStart(utteranceId: String) {
                Logger.i(TAG, "onSpeechStart")
                callback?.onSpeechStart()
            }
        }

    /**
     * Decrypted once on first access, which happens inside buildInitIntent; later inits reuse the
     * cached values.
     */
    private val accessKey: String by lazy(::readAccessKey)
    private val secretKey: String by lazy(::readSecretKey)

    override fun setCallback(callback: SpeechCallback) {
        this.callback = callback
    }

    /**
     * Fetches the encrypted entry from the JSON key file through the app context and decrypts it
     * with the whitebox AES helper; readSecretKey follows the same path with a different entry.
     */
    private fun readAccessKey(): String {
        return WhiteboxCipher.decrypt4Aes(
            JsonValueFetcher.getJsonValue(
                BaseAppUtil.getAppContext(),
                ENCRYPTED_KEY_FILE,
                TTS_CLOUD_ACCESS_KEY
            )
        )
    }

    private fun readSecretKey(): String {
        return WhiteboxCipher.decrypt4Aes(
            JsonValueFetcher.getJsonValue(
                BaseAppUtil.getAppContext(),
                ENCRYPTED_KEY_FILE, TTS_CLOUD_SECRET_KEY
            )
        )
    }

    /**
     * Packs credentials, locale language, OS and ROM versions, device id and model, and fixed
     * connection options into the extras that doInit2 receives.
     */
    private fun buildInitIntent(): Intent {
        val bundle = Bundle()
        val category = if (ScreenUtil.isTablet()) DEVICE_CATEGORY_PAD else DEVICE_CATEGORY_PHONE
        // Tablets get deviceType 3 with category pad; all other devices get 0 with phone.
        val deviceType = if (ScreenUtil.isTablet()) 3 else 0
        bundle.putString("ak", accessKey)
        bundle.putString("sk", secretKey)
        bundle.putString("language", Locale.getDefault().language)
        bundle.putString("osVersion", OsInfoUtil.getAndroidVersion())
        bundle.putString("romVersion", OsInfoUtil.getRomVersion())

        // Prefers the UDID; a null or empty one falls back to the device UUID.
        if (!TextUtils.isEmpty(OsInfoUtil.getUdid())) {
            bundle.putString("deviceId", OsInfoUtil.getUdid())
        } else {
            bundle.putString("deviceId", OsInfoUtil.getDeviceUuid())
        }

        bundle.putString("deviceModel", OsInfoUtil.getDeviceModel())
        bundle.putString("deviceCategory", category)

        bundle.putString("asUrl", TtsSharedProperty.getInstance().url)
        bundle.putString("serCountry", "CN")
        bundle.putInt("deviceType", deviceType)
        bundle.putInt("speaker", 6)
        bundle.putInt("synthesisMode", 0)
        bundle.putInt("requestConnectTime", 5000)
        val intent = Intent()
        intent.putExtras(bundle)
        return intent
    }

    override fun init(listener: InitListener): Boolean {
        cloudClient = TtsCloudManager(
            BaseAppUtil.getAppContext(), cloudListener)

        // The elvis fallback yields -1 when the client is null, which counts as failure.
        val initResult = cloudClient?.doInit2(buildInitIntent()) ?: -1
        Logger.i(TAG, "init by TtsCloud: $initResult")
        // Init reports success only when the result is exactly 100; TtsEngineImpl stores this
        // value as its ready flag.
        return initResult == 100
    }

    override fun release() {
        cloudClient?.doSpeakStop()
        cloudClient?.doRelease()
    }

    override fun stop() {
        cloudClient?.doSpeakStop()
    }

    /**
     * The same UUID fills sessionId, appId and devF, interactionId is always 0, and dialogId is
     * the current counter.
     */
    private fun buildSession(id: String): String {
        val sessionJsonObject = JSONObject()
        sessionJsonObject.put(TTS_SESSION_ID, id)
        sessionJsonObject.put(TTS_INTERACTION_ID, 0)
        sessionJsonObject.put(TTS_DIALOG_ID, dialogId)
        sessionJsonObject.put(TTS_APP_ID, id)
        sessionJsonObject.put(TTS_DEV_F, id)
        return sessionJsonObject.toString()
    }

    private fun buildSpeakIntent(lang : String?): Intent {
        val bundle = Bundle()
        // A fresh UUID on each call gives this utterance its own id and session.
        val utteranceId = UUID.randomUUID().toString()

        val session = buildSession(utteranceId)

        // A null lang falls back to the default locale's language, for example zh under a Chinese
        // locale.
        bundle.putString("language", lang ?: Locale.getDefault().language)
        bundle.putString("utteranceId", utteranceId)
        bundle.putString("session", session)
        bundle.putString("textType", "text")
        bundle.putString("serCountry", "CN")
        bundle.putInt("speed", 5)
        bundle.putInt("volume", 11)
        bundle.putInt("pitch", 5)
        bundle.putInt("streamType", 3)
        bundle.putInt("synthesisMode", 0)

        val intent = Intent()
        intent.putExtras(bundle)
        return intent
    }

    override fun speak(text: String, lang : String?) {
        Logger.i(TAG, "speak by TtsCloud")
        // The counter rises before the intent is built, so the session sees the new value.
        dialogId++
        cloudClient?.doSpeak(text, buildSpeakIntent(lang))
    }

    companion object {
        private const val TAG = "TextToSpeechImplByTtsCloudSdk"
        private const val ENCRYPTED_KEY_FILE = "encrypt_key.json"
        private const val TTS_CLOUD_ACCESS_KEY = "TTS_CLOUD_ACCESS"
        private const val TTS_CLOUD_SECRET_KEY = "TTS_CLOUD_SECRET"
        private const val DEVICE_CATEGORY_PAD = "pad"
        private const val DEVICE_CATEGORY_PHONE = "phone"
        private const val TTS_SESSION_ID = "sessionId"
        private const val TTS_INTERACTION_ID = "interactionId"
        private const val TTS_DIALOG_ID = "dialogId"
        private const val TTS_APP_ID = "appId"
        private const val TTS_DEV_F = "devF"
    }
}
