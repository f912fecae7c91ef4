/*
 * Decides whether a read-aloud shortcut is offered for recognized text, and launches the voice
 * assistant's reader with that text. setOcrResult must run before isValidService or routing,
 * because both read the lateinit cachedOcrResult. isValidService checks that the assistant app is
 * installed, that the text is mostly Chinese or English, that the app's metadata flag is set and
 * that the device is not Honor-branded, and it reports a show event only when all of these pass.
 * startService returns routing, which turns the cached result into Text, then into BlockInfo and
 * then into JSON, and sends that JSON in a VIEW intent.
 */
package com.huawei.hitouch.textdetectmodule

import android.content.Intent
import android.net.Uri
import android.os.TransactionTooLargeException
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.huawei.base.log.Logger
import com.huawei.base.util.startActivitySafely
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.isChinese
import com.huawei.hitouch.ocrmodule.isEnglish
import com.huawei.hitouch.ocrmodule.isJapanese
import com.huawei.hitouch.ocrmodule.isSpace
import com.huawei.hitouch.sheetuikit.api.OcrInfoDependentService
import com.huawei.hitouch.textdetectmodule.bean.BlockInfo
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.HeadActionReporter
import com.huawei.hitouch.textdetectmodule.util.VoiceOcrTextConverterImpl
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import app.core.IntentHolder
import app.base.service.ShortcutService
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Class for processing Celia Read Shortcut service
 *
 */
class CeliaReadShortcutService : ShortcutService, OcrInfoDependentService, KoinComponent {
    /**
     * Written only by setOcrResult. Reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cachedOcrResult: HiAiOcrResult

    private val cvTextOcrResultConverterImpl by inject<CvTextOcrResultConverter>()

    private val reporter by inject<HeadActionReporter>()

    override fun setOcrResult(hiAiOcrResult: HiAiOcrResult) {
        this.cachedOcrResult = hiAiOcrResult
    }

    /**
     * Is need check network or not.
     *
     * @param activity the current context activity
     * @return is need check network or not
     */
    override fun isNeedCheckNetwork(activity: FragmentActivity): Boolean {
        return true
    }

    override suspend fun init() {
    }

    override suspend fun deInit() {
    }

    override fun getServiceLabelRes(): Int {
        return R.drawable.ic_celia_read
    }

    /**
     * Is service valid
     *
     * @return Boolean valid or not
     */
    override suspend fun isValidService(): Boolean {
        val context = BaseAppUtil.getAppContext()
        val isInstalled = PackageManagerUtil.isAppAvailable(context, "com.huawei.vassistant")
        if (!isInstalled) {
            Logger.logWarn(TAG, "hivoice not installed")
            return false
        }
        // This is computed before the metadata lookup, so it runs even when the metadata check
        // later returns false.
        val isOcrTextValid = isOcrTextValid(OcrTextResult.getAllText(cachedOcrResult.allText))
        val metaData = PackageManagerUtil.getAppMetaData(context, "com.huawei.vassistant")
        if (metaData == null) {
            return false
        }
        val supportReader = metaData[QUERY_KEY_OF_AWAKEN_HIVOICE_ACCESSIBILITY]
        // A missing key yields null, and a non-Boolean value also fails this check, so both cases
        // hide the shortcut.
        if (supportReader !is Boolean) {
            Logger.logWarn(TAG, "hivoice wrong config")
            return false
        }

        val isAllowedToShow = supportReader && !ProductUtils.isHonorBrand() && isOcrTextValid
        if (isAllowedToShow) {
            // Falls back to "NORMAL" when the launching intent has no source_key extra.
            val sourceKeyValue = IntentExtraUtils.getStringExtraOrDefault(
                IntentHolder.getIntent(), "source_key", "NORMAL")
            reporter.reportActionShow(sourceKeyValue)
        }
        Logger.logInfo(TAG, "isAllowedToShow: $isAllowedToShow: " +
            "isHiVoiceSupported: $supportReader isOcrValid: $isOcrTextValid")
        return isAllowedToShow
    }
    /**
     * Start service
     *
     * @return get the service
     */
    override fun startService(): ((FragmentActivity) -> Unit)? {
        // Returns a function reference rather than running anything. The caller invokes it later
        // with its activity.
        return ::routing
    }

    /**
     * Get service name
     *
     * @return String
     */
    override fun getServiceTitle(): String {
        return BaseAppUtil.getAppContext().resources.getString(R.string.ai_reader_content)
    }

    override fun getServiceTag(): String {
        return TAG
    }

    /**
     * Whether the service is disposable
     *
     * @return Boolean
     */
    override fun isDisposableService(): Boolean {
        return true
    }

    private fun getOcrDataToVoice(): String? {
        // If the converter does not produce a Text, this returns an empty string, not null. Only a
        // null BlockInfo gives null.
        val text: Text = cvTextOcrResultConverterImpl.convertOcrResultToText(cachedOcrResult.allText) as? Text
            ?: return ""
        val blockInfo = getOcrText(text)
        if (blockInfo == null) {
            Logger.logWarn(TAG, "hivoice getOcrDataToVoice is empty")
            return null
        }
        val ocrResText = Gson().toJson(blockInfo)
        Logger.logInfo(TAG, "ocrDataToVoice length ${ocrResText?.length}")
        return ocrResText
    }

    private fun isOcrTextValid(ocrText: String): Boolean {
        var validCount = 0
        var chineseCount = 0
        var englishCount = 0
        for (ch in ocrText) {
            // Each character is wrapped in a String because the language helpers take strings.
            val s = "$ch"
            if (s.isSpace()) {
                continue
            }
            validCount++
            when {
                // A character that is both Chinese and Japanese skips this branch and reaches the
                // Japanese case. It is then counted in neither tally but still stays in
                // validCount.
                s.isChinese() && !s.isJapanese() -> chineseCount++
                s.isEnglish() -> englishCount++
                s.isJapanese() -> {
                    // Not count up Japanese result
                }
            }
        }
        // Empty or whitespace-only text is invalid. This check also avoids dividing by zero below.
        if (validCount == 0) {
            return false
        }
        // The rates are truncated percentages. For example, with 80 valid characters, 40 Chinese
        // and 20 English, the rates are 50 and 25, giving 75.
        val chineseRate = (chineseCount / validCount.toFloat() * HUNDRED_PERCENT).toInt()
        val englishRate = (englishCount / validCount.toFloat() * HUNDRED_PERCENT).toInt()
        Logger.logInfo(TAG, "chineseCount: $chineseCount, chineseRatio: $chineseRate " +
            "englishCount: $englishCount englishRatio: $englishRate")
        // Both conditions must hold. The example above passes, since 60 ≥ 50 and 75 > 65. With 40
        // Chinese characters out of 40 the rate is 100, but 40 < 50 fails.
        return (chineseCount + englishCount) >= NUM_OF_WORDS_THRESHOLD &&
            (chineseRate + englishRate) > FOREIGN_RATE
    }

    private fun getOcrText(text: Text?): BlockInfo? {
        if (text == null) {
            Logger.logWarn(TAG, "hivoice text is empty")
            return null
        }

        // The converter is injected per call through the Koin delegate rather than held as a
        // field.
        val voiceOcrTextConverter: VoiceOcrTextConverterImpl by inject()
        return voiceOcrTextConverter.convertTextToOcrBlock(text)
    }

    /**
     * Start the default activity after click hivoice icon
     *
     * @param activity hitouchActivity
     */
    internal fun routing(activity: FragmentActivity) {
        Logger.logInfo(TAG, "try enter hivoice")
        // Resolved once per click and shared by both failure paths below.
        val dedupToastHelper: DedupToastHelper by inject()
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // The reader URI plus setPackage limit the intent to the assistant app.
            intent.data = Uri.parse("hw://vassistant/reader?source=hitouch")
            intent.setPackage("com.huawei.vassistant")
            // The value may be null or empty when conversion fails. The intent is sent anyway.
            intent.putExtra(BLOCKS_DATA, getOcrDataToVoice())
            intent.putExtra(TYPE, OCR_TEXT)
            // The activity is finished only when the launch succeeds. On failure it stays open and
            // shows a toast.
            if (!activity.startActivitySafely(intent)) {
                hivoiceActivityFail(dedupToastHelper)
                Logger.logWarn(TAG, "hivoice activity fail to start, show error toast")
            } else {
                activity.finish()
            }
        } catch (ex: TransactionTooLargeException) {
            hivoiceActivityFail(dedupToastHelper)
            Logger.logWarn(TAG, "hivoice Intent transfer data is too large.")
        }
    }

    private fun hivoiceActivityFail(dedupToastHelper: DedupToastHelper) {
        dedupToastHelper.showMessageRes(BaseAppUtil.getAppContext(),
            R.string.hivoice_not_supported_toast_content)
    }

    companion object {
        /**
         * TAG
         *
         */
        const val TAG = "CeliaReadShortcutService"
        /**
         * Minimum count of Chinese plus English characters.
         */
        private const val NUM_OF_WORDS_THRESHOLD = 50
        /**
         * The combined Chinese and English percentage must be strictly above this value.
         */
        private const val FOREIGN_RATE = 65
        private const val HUNDRED_PERCENT = 100
        /**
         * Extra keys and the type value that the reader intent carries.
         */
        private const val BLOCKS_DATA = "blocksData"
        private const val TYPE = "type"
        private const val OCR_TEXT = "ocrText"
        /**
         * Boolean metadata key in the assistant app that enables the reader.
         */
        private const val QUERY_KEY_OF_AWAKEN_HIVOICE_ACCESSIBILITY = "support_reader"
    }
}
