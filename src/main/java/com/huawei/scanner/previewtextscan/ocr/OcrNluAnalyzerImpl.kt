/*
 * Sends a screenshot to the injected cloud live-text engine and reshapes its answer into a
 * HiAiOcrResult. recognizeNlu passes the bitmap together with a pair of device codes.
 * buildHiAiResult then converts the recognized text into lines through the injected converter. It
 * attaches entity entries that buildNluInfos builds from each result's four-point boxes. A null
 * engine result or null text yields null.
 */
package com.huawei.scanner.previewtextscan.ocr

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hiai.livetext.cloud.LiveTextCloudEngine
import com.huawei.hiai.livetext.dto.NluIdentityResult
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.scanner.auth.AuthProcess
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class OcrNluAnalyzerImpl(val context: Context) : OcrNluAnalyzer, KoinComponent {

    /**
     * Resolved eagerly at construction with get, unlike the lazily injected converter and engine.
     */
    private val scope: CoroutineScope = get(named("Coroutine_Scope_Work"))

    private val converter: CvTextOcrResultConverter by inject()

    private val cloudEngine: LiveTextCloudEngine by inject(
        qualifier = null,
        parameters = {
            parametersOf(context)
        })

    private fun getLanguageList(): List<String> {
        // Each code falls back to an empty string, so the list always has exactly two elements:
        // the device code, then the encrypted code computed from it.
        val deviceCode = AuthProcess.getDeviceCode() ?: ""
        val authCode = AuthProcess.getEncryptedCode(deviceCode) ?: ""
        return listOf(deviceCode, authCode)
    }

    private fun isQuadrilateral(points: Array<Point>): Boolean = points.size == 4

    private fun buildNluInfos(nluResult: List<NluIdentityResult?>?): MutableList<OcrTextResult.NluInfo> {
        val nluInfos = mutableListOf<OcrTextResult.NluInfo>()
        nluResult?.forEach {
            val wordInfoList = mutableListOf<OcrTextResult.WordInfo>()
            // Only non-null arrays of exactly four points become word entries, each with empty
            // text; any other array is dropped without notice.
            it?.point?.forEach { point ->
                if (point != null && isQuadrilateral(point)) {
                    wordInfoList.add(OcrTextResult.WordInfo(point.toList(), ""))
                }
            }
            // An entity with no usable four-point box is skipped entirely, so the output list can
            // be shorter than the input.
            if (wordInfoList.isEmpty()) {
                return@forEach
            }
            val left = wordInfoList.first()
            val right = wordInfoList.last()
            // The entity box takes points 0 and 3 from the first word and points 1 and 2 from the
            // last. With a single word, left and right are the same object, so the box equals that
            // word's own four points.
            val rect = if (OcrTextResult.WordInfo.isEmpty(left) || OcrTextResult.WordInfo.isEmpty(right)) {
                emptyList()
            } else {
                listOf(left.points[0], right.points[1], right.points[2], left.points[3])
            }
            // A missing value or type becomes an empty string.
            nluInfos.add(OcrTextResult.NluInfo(rect, it?.value ?: "", wordInfoList, it?.type ?: ""))
        }
        return nluInfos
    }

    private fun buildHiAiResult(text: Text?, nluResult: List<NluIdentityResult?>?): HiAiOcrResult? {
        return text?.let {
            // The converter's lines become the result's lines and are paired with the entity list
            // built from nluResult.
            val ocrResult = converter.convertTextToOcrResult(it, true)
            val result = OcrTextResult(ocrResult.lines, buildNluInfos(nluResult).toList())
            // Built with an empty-string argument; allText is set afterwards.
            HiAiOcrResult("").apply {
                allText = result
            }
        }
    }

    override suspend fun recognizeNlu(screenshot: Bitmap): HiAiOcrResult? {
        Logger.logInfo(TAG, "fetchOcrNluResult ${screenshot.width}, ${screenshot.height}")
        // Suspends on the cloud engine. A null return is logged and passed on as null.
        val liveTextResult = cloudEngine.run(screenshot, getLanguageList())
        val hiAiOcrResult = if (liveTextResult != null) {
            buildHiAiResult(liveTextResult.text, liveTextResult.nluResult)
        } else {
            Logger.logInfo(TAG, "ocr result is null")
            null
        }
        return hiAiOcrResult
    }

    companion object {
        private const val TAG = "OcrNluAnalyzerImpl"
    }
}
