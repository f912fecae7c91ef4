/*
 * Picks a default image or text selection for a result when none has been chosen yet. Both public
 * entry points return the result unchanged if it already holds a non-empty selected image.
 * adjustTextSelection first tries the text line nearest the stored touch point. Otherwise both
 * fall back to applyDefaultSelection, which reads the start-mode extra and picks either the text
 * line or the image nearest the bitmap centre. The touch point comes from an injected holder, and
 * the accessibility state comes from the system service.
 */
package com.huawei.scanner.detect

import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.util.Size
import android.view.accessibility.AccessibilityManager
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.scanner.basicmodule.util.activity.ArOcrTouchPointHolder
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import kotlin.math.abs

/**
 * 这个类是为了修改各种情况下框选的默认值
 * 1. 图片二级tab
 * 2. 文字二级tab
 * 3. 辅助功能开启过程中的默认
 * 4. 全局默认case
 */
internal class SelectItemOrganizer : KoinComponent {

    // 触摸点提供者
    private val activityInfo: ArOcrTouchPointHolder by inject()

    /**
     * Fetched once from the app context at construction; isEnabled is read on every text lookup,
     * so a change in accessibility state applies to later calls.
     */
    private val accessibilityManager: AccessibilityManager =
        BaseAppUtil.getAppContext().getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    /**
     * Compares squared centre distances, so no square root is needed, and ties keep the earlier
     * image. With no images it returns an item with an empty Rect, which hasSelectedImage treats
     * as no selection.
     */
    private fun findClosestImage(result: HiAiOcrResult, centerPoint: Point): ImageItem {
        val images = result.allImages
        if (images.isNullOrEmpty()) {
            Logger.logInfo(TAG, "no image found on screen")
            return ImageItem(Rect(), false, "", true)
        }
        var min = images.first()
        var minDis = min.rect.distanceSquared(centerPoint)
        for (i in images) {
            val distance = i.rect.distanceSquared(centerPoint)
            if (minDis > distance) {
                minDis = distance
                min = i
            }
        }
        Logger.logInfo(TAG, "Auto select the closest image to the center")
        return min
    }

    private fun Rect.distanceSquared(centerPoint: Point) =
        (centerX() - centerPoint.x) * (centerX() - centerPoint.x) + (centerY() - centerPoint.y) * (centerY() - centerPoint.y)

    /**
     * Returns null when there is no text or no line, and selects all lines when accessibility is
     * enabled. Otherwise only vertical distance counts: for line centres at y 100, 900 and 1000
     * and a point at y 960, the line at 1000 wins (40 against 60). Ties keep the earlier line.
     */
    private fun findClosestTextLine(result: HiAiOcrResult, point: Point): OcrTextResult? {
        val allText = result.allText
        if (allText == null) {
            Logger.logInfo(TAG, "no text on screen")
            return null
        }
        if (accessibilityManager.isEnabled) {
            Logger.logInfo(TAG, "Select all line text for accessibility mode")
            return OcrTextResult(allText.lines)
        }
        val first = allText.lines.firstOrNull()
        if (first == null) {
            Logger.logInfo(TAG, "no text on screen")
            return null
        }
        if (allText.lines.size == 1) return OcrTextResult(listOf(first)).also {
            Logger.logInfo(TAG, "Auto select the closest line to the middle")
        }

        var minDis = abs(first.center.y - point.y)
        return allText.lines.fold(first) { min, line ->
            val distance = abs(line.center.y - point.y)
            if (minDis > distance) {
                minDis = distance
                line
            } else {
                min
            }
        }.let {
            Logger.logInfo(TAG, "Auto select the closest line to the middle")
            OcrTextResult(listOf(it))
        }
    }

    /**
     * 是否已有非空的选中图片
     */
    private fun HiAiOcrResult.hasSelectedImage(): Boolean {
        val image = selectImage
        return image != null && !image.rect.isEmpty
    }

    /**
     * 是否携带已选中的文字
     */
    private fun Intent.hasSelectedTextExtra(): Boolean {
        return IntentExtraUtils.getIntExtra(this, KEY_SELECTED_OCR_TEXT, -1) != -1
    }

    private fun HiAiOcrResult.hasSelectedText() = selectText != null

    /**
     * 触摸点是否有效
     */
    private fun isCenterPointValid(): Boolean {
        val point = activityInfo.arOcrTouchPoint
        // A point with either coordinate equal to zero also counts as invalid, not only a null
        // point.
        return point != null && point.x != 0 && point.y != 0
    }

    private fun applyDefaultSelection(
        intent: Intent,
        result: HiAiOcrResult,
        bitmapSize: Size
    ) {
        val mode = IntentExtraUtils.getStringExtraOrDefault(intent, KEY_AR_ACTIVITY_START_MODE, "empty")
        Logger.logInfo(TAG, "adjustSelectedItem $mode")
        // For example, a 1080x1920 bitmap gives the centre (540, 960), using integer division.
        val centerPoint = Point(bitmapSize.width / 2, bitmapSize.height / 2)
        Logger.logInfo(TAG, "centerPoint $centerPoint")

        result.isChoiceText = false
        if (TextUtils.equals(mode, "text")) {
            // 文字二级tab
            Logger.logInfo(TAG, "Text recognize tab activated, auto select text for marker")
            findClosestTextLine(result, centerPoint)?.let { result.selectText = it }
            // Text choice is switched on even when no text line was found, and selectText is then
            // left as it was.
            result.isChoiceText = true
        } else {
            // 默认选择离中心最近的框
            Logger.logInfo(TAG, "Image tab activated, auto select text for marker")
            result.selectImage = findClosestImage(result, centerPoint)
        }
    }

    /**
     * 选择离触摸点最近的文字
     */
    private fun HiAiOcrResult.selectClosestText() {
        findClosestTextLine(this, activityInfo.arOcrTouchPoint)?.let {
            selectText = it
            isChoiceText = true
        }
    }

    fun adjustSelection(hiAiOcrResult: HiAiOcrResult, intent: Intent, bitmapSize: Size): HiAiOcrResult {
        if (hiAiOcrResult.hasSelectedImage()) return hiAiOcrResult
        applyDefaultSelection(intent, hiAiOcrResult, bitmapSize)
        return hiAiOcrResult
    }

    fun adjustTextSelection(hiAiOcrResult: HiAiOcrResult, intent: Intent, bitmapSize: Size): HiAiOcrResult {
        // 已有选中图片时不调整
        if (hiAiOcrResult.hasSelectedImage()) return hiAiOcrResult
        // Touch-based text selection needs both a selected-text extra other than -1 and a valid
        // touch point. A selectText that was already present before this call also stops the
        // default selection below.
        if (intent.hasSelectedTextExtra() && isCenterPointValid())
            hiAiOcrResult.selectClosestText()
        if (hiAiOcrResult.hasSelectedText()) return hiAiOcrResult

        applyDefaultSelection(intent, hiAiOcrResult, bitmapSize)
        return hiAiOcrResult
    }

    companion object {
        private const val TAG = "SelectItemOrganizer"
        private const val KEY_SELECTED_OCR_TEXT = "key_ar_selected_ocr_text"
        private const val KEY_AR_ACTIVITY_START_MODE = "key_ar_activity_start_mode"
    }
}
