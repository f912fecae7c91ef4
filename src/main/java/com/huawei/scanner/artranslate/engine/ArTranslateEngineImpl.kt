/*
 * Adapts the translate controller interface onto the native OCR engine singleton, passing each
 * call straight to it. The engine is fetched only in the constructor, and only if the readiness
 * check from Koin passes. Without it, every method does nothing and returns a fixed fallback. The
 * fallbacks differ: all Boolean methods except setContext report true, setContext reports false,
 * and getters return zero, ROTATE_0 or empty arrays. So a Boolean result cannot tell a missing
 * engine apart from a successful call.
 */
package com.huawei.scanner.artranslate.engine

import android.content.Context
import android.content.res.AssetManager
import android.os.Looper
import android.view.Surface
import com.huawei.hivision.AnimationCallback
import com.huawei.hivision.ErrorCallback
import com.huawei.hivision.Language
import com.huawei.hivision.MessageCallback
import com.huawei.hivision.OCREngine
import com.huawei.hivision.Orientation
import com.huawei.hivision.RenderListener
import com.huawei.hivision.SurfaceTextureReady
import com.huawei.hivision.translator.TranslateDataSaveInterface
import com.huawei.hivision.translator.TranslatorParam
import com.huawei.scanner.translatearmodule.interf.TranslateArmController
import com.huawei.scanner.translatearmodule.interf.TranslateReadyCheck
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ArTranslateEngineImpl : TranslateArmController, KoinComponent {

    private var engine: OCREngine? = null

    /**
     * Needs a TranslateReadyCheck binding in Koin; if there is none, get throws and the object is
     * never built.
     */
    init {
        val translateReadyCheck = get<TranslateReadyCheck>()
        if (translateReadyCheck.isReady()) {
            engine = OCREngine.getInstance()
        }
    }

    /**
     * Readiness here is the result of stopping any running video translation; with no engine it is
     * true.
     */
    override fun isReady(): Boolean {
        return engine?.stopTranslateVideo() ?: true
    }

    override fun initialize(
        width: Int,
        height: Int,
        assetManager: AssetManager?,
        surface: Surface?,
        looper: Looper?,
        listener: SurfaceTextureReady?
    ): Boolean {
        // Passes every argument unchanged to startTranslateVideo; with no engine it reports
        // success.
        return engine?.startTranslateVideo(width, height, assetManager, surface, looper, listener) ?: true
    }

    override fun enableTranslation(freeze: Boolean): Boolean {
        return engine?.freezeTranslateVideo(freeze) ?: true
    }

    override fun getFrameBytes(): ByteArray {
        // Empty either when there is no engine or when the engine returns no data.
        return engine?.freezeTranslateVideoAndGetRawData() ?: ByteArray(0)
    }

    override fun release() {
        // Destroys the engine's translator but keeps the reference, so later calls still reach the
        // same singleton.
        engine?.aiEngineTranslatorDestroy()
    }

    override fun setMessageCallback(messageCallback: MessageCallback?) {
        engine?.setMessageCallback(messageCallback)
    }

    override fun setSuspended(suspended: Boolean) {
        // The suspended flag is passed as is to setCameraFouces.
        engine?.setCameraFouces(suspended)
    }

    override fun getKoin(): Koin {
        return super.getKoin()
    }

    override fun getOrientation(): Orientation {
        return engine?.orientation ?: Orientation.ROTATE_0
    }

    /**
     * Zero is the render state reported when there is no engine.
     */
    override fun getRenderState(): Int {
        return engine?.renderState ?: 0
    }

    /**
     * Returns an empty array, never null, when there is no engine.
     */
    override fun getTranslatedText(): Array<String?> {
        return engine?.translatedText ?: arrayOf()
    }

    override fun setErrorCallback(errorCallback: ErrorCallback?) {
        engine?.setErrorCallback(errorCallback)
    }

    override fun setAnimationCallback(callback: AnimationCallback?) {
        engine?.setAnimationCallback(callback)
    }

    override fun setCloudFlag(flag: Int) {
        engine?.setCloudFlag(flag)
    }

    override fun setContext(context: Context): Boolean {
        return engine?.setContext(context) ?: false
    }

    override fun setExclusionZone(top: Float, bottom: Float): Boolean {
        return engine?.setExclusionZone(top, bottom) ?: true
    }

    override fun setOrientation(orientation: Orientation?) {
        engine?.orientation = orientation
    }

    override fun setRenderListener(listener: RenderListener?) {
        engine?.setRenderListener(listener)
    }

    override fun setTranslateResultDataCallback(callback: TranslateDataSaveInterface.TranslateResultDataCallback) {
        engine?.setTranslateResultDataCallback(callback)
    }

    override fun setTranslationParam(param: TranslatorParam?) {
        engine?.setTranslationParam(param)
    }

    override fun setTranslationUrl(url: String) {
        engine?.setTranslationUrl(url)
    }

    override fun setupLanguage(fromLang: Language, toLang: Language): Boolean {
        return engine?.setupLanguage(fromLang, toLang) ?: true
    }
}
