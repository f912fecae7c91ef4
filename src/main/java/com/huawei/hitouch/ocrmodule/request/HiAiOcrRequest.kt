/*
 * Turns a screenshot bitmap and a selection argument into an OCR result that holds the selected
 * text and images. getOcrResult picks one of three paths: a rectangle selection, a two-point press
 * on the bitmap, or a press checked again against text and images the argument already carries.
 * The first two paths feed the bitmap to an injected PageDetectModule and collect its
 * ContentUnion; the third builds a ContentUnion from the argument. Every path that gets a
 * ContentUnion ends in convertContentUnionToHiAiOcrResult, which fills the result, picks default
 * selections, reports analytics and, for bitmap point presses, drops lines outside a vertical
 * band. That band's lower limit is kept in backgroundMaxHeight, which is set near the start of
 * each getOcrResult call and read later in the same call.
 */
package com.huawei.hitouch.ocrmodule.request

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hitouch.hitouchcommon.common.util.BitmapUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import com.huawei.hitouch.hitouchcommon.common.util.VersionUtils
import com.huawei.hitouch.ocrmodule.ExtraOcrCapture
import com.huawei.hitouch.ocrmodule.OcrConfig
import com.huawei.hitouch.ocrmodule.base.argument.HiAiOcrArgument
import com.huawei.hitouch.ocrmodule.base.argument.OcrArgument
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.ocrmodule.base.result.NearToEdgeItemConverter
import com.huawei.hitouch.ocrmodule.base.result.OcrResult
import com.huawei.hitouch.ocrmodule.base.result.SmallItemConverter
import com.huawei.hitouch.ocrmodule.base.result.convertImagesWithMethod
import com.huawei.pageparse.ContentUnion
import com.huawei.pageparse.ItemPicture
import com.huawei.pageparse.PageDetectModule
import com.huawei.scanner.basicmodule.util.app.AppContext
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.report.AnalyticsHelper
import app.ocr.geometry.OcrRectUtils
import com.huawei.common.bean.ocr.OcrTextResult
import org.json.JSONArray
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Locale

class HiAiOcrRequest : OcrRequest, KoinComponent {
    companion object {
        private const val TAG = "HiAiOcrRequest"
        /**
         * The argument must carry exactly this many points, or the point paths return an empty
         * result.
         */
        private const val MIN_POINT_SIZE = 2
        private const val TOUCH_TOP_SAFE_PADDING_DP = 8.0f
        private const val SHEET_FOOTER_TITLE_HEIGHT = 56.0f
        private const val BOTTOM_SHEET_HEADER_HEIGHT = 48.0f
        /**
         * Used as the picture count when the ContentUnion has no picture list.
         */
        private const val DEFAULT_VALUE = -1
        private const val HALF = 2
    }

    /**
     * Text lines whose center y is at or below this value are dropped by the status-bar filter;
     * Int.MAX_VALUE turns off the bottom limit.
     */
    private var backgroundMaxHeight = 0

    /**
     * Converts in both directions: page-parse Text to OcrTextResult when building results, and
     * OcrTextResult back to Text when rebuilding a ContentUnion from an argument.
     */
    private val cvTextOcrResultConverter: CvTextOcrResultConverter by inject()

    /**
     * The empty-bitmap check comes before the branch on allText, so even the path that reuses
     * earlier text needs a non-empty bitmap. A non-empty rect wins over points.
     */
    override fun getOcrResult(bitmap: Bitmap?, argument: OcrArgument): OcrResult {
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            Logger.error(TAG, "bitmap is empty, return empty result")
            return OcrResult.createEmpty()
        }
        if (argument !is HiAiOcrArgument) {
            return OcrResult.createEmpty()
        }
        // A height of 0 from the fallback sets the bottom limit to Int.MAX_VALUE, so no line is
        // dropped for being too low.
        updateBackgroundMaxHeight(bitmap?.height ?: 0)
        val rect = argument.rect
        if (rect != null && !rect.isEmpty) {
            return getOcrResultByHiAiOcrArgumentWithRect(bitmap!!, argument)
        }
        val points = argument.points
        if (points == null || points.size != MIN_POINT_SIZE) {
            Logger.info(TAG, "points is not enough, return empty result")
            return OcrResult.createEmpty()
        }
        // A null allText means no earlier recognition exists, so the bitmap is parsed; otherwise
        // the earlier text and images are reused without the bitmap.
        return if (argument.allText == null) {
            getOcrResultByHiAiOcrArgument(bitmap!!, argument)
        } else {
            getOcrResultByHiAiOcrArgument(argument)
        }
    }

    /**
     * Rectangle path: the rect's top-left and bottom-right corners become the two press points.
     * There is no QR shortcut. isRectSelection stops the default center-line selection, and
     * isPointSelection false skips the band filter.
     */
    private fun getOcrResultByHiAiOcrArgumentWithRect(bitmap: Bitmap, ocrArgument: HiAiOcrArgument): HiAiOcrResult {
        Logger.info(TAG, "getOcrResultByHiAiOcrArgumentWithRect")
        val ocrConfig: OcrConfig by inject()
        ocrConfig.initOcr()
        val pageDetectModule: PageDetectModule by inject()
        val rect = ocrArgument.rect!!
        val points = arrayOf(Point(rect.left, rect.top), Point(rect.right, rect.bottom))
        // The lambda lets the page module ask for extra OCR on a bitmap and points it supplies;
        // the request is routed through getExtraOcrResult.
        pageDetectModule.initPageParseRequest(
            bitmap, AppContext.getContext(), points
        ) { bmp, pts ->
            getExtraOcrResult(bmp, pts)
        }
        val contentUnion = pageDetectModule.gatherTotalContent(true)
        Logger.info(TAG, "points: ${points[0]},${points[1]}")
        val pressPointsData = pageDetectModule.getPressRectText(contentUnion, ocrArgument.rect)
        return convertContentUnionToHiAiOcrResult(pressPointsData, isPointSelection = false, isRectSelection = true)
    }

    /**
     * Returns an empty string for an empty bitmap instead of calling the injected capture.
     */
    private fun getExtraOcrResult(bitmap: Bitmap, points: Array<Point>): String {
        Logger.info(TAG, "getExtraOcrResult by extraOcrCapture")
        val extraOcrCapture: ExtraOcrCapture by inject()
        if (!BitmapUtil.isEmptyBitmap(bitmap)) {
            return extraOcrCapture.getExtraOcrResult(bitmap, points)
        }
        return ""
    }

    private fun getOcrResultByHiAiOcrArgument(bitmap: Bitmap, ocrArgument: HiAiOcrArgument): HiAiOcrResult {
        Logger.info(TAG, "getOcrResultByHiAiOcrArgument need bitmap")
        val ocrConfig: OcrConfig by inject()
        ocrConfig.initOcr()
        val pageDetectModule: PageDetectModule by inject()
        pageDetectModule.initPageParseRequest(
            bitmap, AppContext.getContext(), ocrArgument.points
        ) { bmp, pts ->
            getExtraOcrResult(bmp, pts)
        }
        // When the page module finds a QR code and code scanning is supported, text gathering is
        // skipped and an image-only result is returned.
        val itemPicture: ItemPicture? = pageDetectModule.handleQrCodeService()
        if (itemPicture != null && VersionUtils.isHiVisionSupportCodeScan(HiTouchEnvironmentUtil.getAppContext())) {
            Logger.info(TAG, "qrcode analysis reuslt is valid, is directService")
            return generateDirectServiceResult(itemPicture)
        }
        val contentUnion = pageDetectModule.gatherTotalContent(true)
        Logger.info(TAG, "points: ${ocrArgument.points!![0]},${ocrArgument.points!![1]}")
        val pressPointsData = pageDetectModule.getPressPointsData(contentUnion, ocrArgument.points, true)
        return convertContentUnionToHiAiOcrResult(pressPointsData, isPointSelection = true, isRectSelection = false)
    }

    /**
     * Builds a result with no text, marked partial, whose single image is both the selection and
     * the whole list, flagged as a QR code with an empty second category. A missing sectionRect
     * becomes an empty Rect.
     */
    private fun generateDirectServiceResult(itemPicture: ItemPicture): HiAiOcrResult {
        val hiAiOcrResult = HiAiOcrResult(TAG)
        hiAiOcrResult.isPartial = true
        val imageItem = ImageItem(itemPicture.sectionRect ?: Rect(), true, "")
        hiAiOcrResult.selectImage = imageItem
        hiAiOcrResult.allImages = arrayOf(imageItem)
        hiAiOcrResult.isChoiceText = false
        hiAiOcrResult.isImageExist = true
        return hiAiOcrResult
    }

    /**
     * Reuse path: initPageParseRequest is not called, and getPressPointsData gets false instead of
     * true. Both selection flags are false, so the center-line default can apply but the band
     * filter is skipped.
     */
    private fun getOcrResultByHiAiOcrArgument(ocrArgument: HiAiOcrArgument): HiAiOcrResult {
        Logger.info(TAG, "getOcrResultByHiAiOcrArgument not need bitmap")
        val ocrConfig: OcrConfig by inject()
        ocrConfig.initOcr()
        val pageDetectModule: PageDetectModule by inject()
        Logger.info(TAG, "isUserAdjust: ${ocrArgument.isUserAdjusted}")
        val contentUnion = convertOcrArgumentToContentUnion(ocrArgument)
        Logger.info(TAG, "points: ${ocrArgument.points!![0]},${ocrArgument.points!![1]}")
        val pressPointsData = pageDetectModule.getPressPointsData(contentUnion, ocrArgument.points, false)
        return convertContentUnionToHiAiOcrResult(pressPointsData, false, false)
    }

    /**
     * Fills text first, then images, then flags and analytics. Only after that do the band filter
     * and the image converters run, so the reported image count and categories come from the
     * unfiltered list.
     */
    private fun convertContentUnionToHiAiOcrResult(
        contentUnion: ContentUnion,
        isPointSelection: Boolean,
        isRectSelection: Boolean
    ): HiAiOcrResult {
        Logger.debug(TAG, "firstChoice: ${contentUnion.firstChoice}")
        Logger.debug(TAG, "selectText: ${contentUnion.selectText?.value}")
        Logger.debug(TAG, "selectImage: ${contentUnion.selectPicture.toString()}")
        val hiAiOcrResult = HiAiOcrResult(TAG)
        hiAiOcrResult.json = contentUnion.toJson()
        hiAiOcrResult.allText = cvTextOcrResultConverter.convertTextToOcrResult(contentUnion.ocrText, false)
        hiAiOcrResult.selectText = cvTextOcrResultConverter.convertTextToOcrResult(contentUnion.selectText, false)
        hiAiOcrResult.text = contentUnion.selectText?.value ?: ""
        // When text is preferred, nothing is selected and some text exists outside a rect
        // selection, the middle line of the center line group is chosen: with 5 lines index 5/2 =
        // 2, with 4 lines index 2, the third line.
        if (TextUtils.equals(contentUnion.firstChoice, "text") && OcrTextResult.isEmpty(hiAiOcrResult.selectText) && !OcrTextResult.isEmpty(
                hiAiOcrResult.allText
            ) && !isRectSelection
        ) {
            Logger.info(TAG, "text priority but no select, default select center line")
            val centerLine = OcrRectUtils.findCenterLine(hiAiOcrResult.allText)
            val bottomLine = centerLine.orElse(OcrTextResult(emptyList()))
            if (!OcrTextResult.isEmpty(bottomLine)) {
                val centerIndex = bottomLine.lines.size / HALF
                hiAiOcrResult.selectText = OcrTextResult(listOf(bottomLine.lines[centerIndex]))
            }
        }
        // Covers a selection that exists with no copy text, including the one just defaulted
        // above; the text becomes the JSON wrapper from getJsonWrapText.
        if (TextUtils.equals(contentUnion.firstChoice, "text") && TextUtils.isEmpty(hiAiOcrResult.text) && !TextUtils.isEmpty(OcrTextResult.getAllText(hiAiOcrResult.selectText)) && !isRectSelection) {
            Logger.info(TAG, "text priority but no select, default select center line, copy text")
            hiAiOcrResult.text = getJsonWrapText(OcrTextResult.getAllText(hiAiOcrResult.selectText))
        }
        // Text counts as the choice only when it is preferred and some copy text came out of the
        // steps above.
        hiAiOcrResult.isChoiceText =
            TextUtils.equals(contentUnion.firstChoice, "text") && !TextUtils.isEmpty(hiAiOcrResult.text)
        Logger.info(TAG, "isChoiceText: ${hiAiOcrResult.isChoiceText}")
        // When code scanning is unsupported, a QR picture is dropped only if more than one picture
        // exists: 3 pictures with one QR keep 2, but a single QR picture is kept. A null list
        // gives -1 and an empty array.
        val pictureItemCount = contentUnion.pictureItems?.size ?: DEFAULT_VALUE
        // 不支持扫码时，多张图片中不保留二维码
        hiAiOcrResult.allImages = (contentUnion.pictureItems?.map { pic ->
            ImageItem(pic.sectionRect, checkObjectIsQrCode(pic), pic.secondCategory)
        }?.filter { item ->
            VersionUtils.isHiVisionSupportCodeScan(HiTouchEnvironmentUtil.getAppContext())
                    || !(item.isQrCode && pictureItemCount > 1)
        }?.toTypedArray() ?: emptyArray())
        // The selected picture is kept unless it is a QR code without scan support; unlike the
        // list above, there is no exception for a lone picture.
        if (contentUnion.selectPicture != null && contentUnion.selectPicture.sectionRect != null) {
            if (VersionUtils.isHiVisionSupportCodeScan(HiTouchEnvironmentUtil.getAppContext())
                    || !checkObjectIsQrCode(contentUnion.selectPicture)) {
                hiAiOcrResult.selectImage = ImageItem(
                    contentUnion.selectPicture.sectionRect,
                    checkObjectIsQrCode(contentUnion.selectPicture),
                    contentUnion.selectPicture.secondCategory
                )
            }
        }
        // With no usable selected picture, the first listed image becomes the selection, with its
        // second category left empty.
        if (hiAiOcrResult.selectImage == null && (hiAiOcrResult.allImages?.size ?: 0) > 0) {
            hiAiOcrResult.selectImage =
                ImageItem(hiAiOcrResult.allImages!![0].rect, hiAiOcrResult.allImages!![0].isQrCode, "")
        }
        // allImages is never null here because it was assigned an array above. An empty list with
        // a selection becomes a one-item list.
        if (hiAiOcrResult.allImages!!.isEmpty() && hiAiOcrResult.selectImage != null) {
            Logger.debug(TAG, "allImages is empty, copy selectImage")
            hiAiOcrResult.allImages = arrayOf(hiAiOcrResult.selectImage!!)
        }
        // isPartial is the inverse of isChoiceText; isTextExist looks only at the first text
        // block.
        hiAiOcrResult.isPartial = !hiAiOcrResult.isChoiceText
        hiAiOcrResult.isTextExist = checkIsTextExist(contentUnion)
        hiAiOcrResult.isImageExist = hiAiOcrResult.allImages?.isNotEmpty() == true
        reportBigData(hiAiOcrResult)
        Logger.debug(TAG, "isTextExist: ${hiAiOcrResult.isTextExist}, isImageExist: ${hiAiOcrResult.isImageExist}")
        // Only the bitmap point path filters by the status bar and bottom sheet limits.
        if (isPointSelection) {
            filterSelectTextAboveStatusBar(hiAiOcrResult)
        }
        // Small images are expanded first, then items near the edges are adjusted.
        hiAiOcrResult.convertImagesWithMethod(SmallItemConverter::expandSmallItem)
        hiAiOcrResult.convertImagesWithMethod(NearToEdgeItemConverter::adjustBeyondToEdgeItem)
        return hiAiOcrResult
    }

    /**
     * ocr大数据上报
     * 任一图片为多件衣服时，整次ocr的结果标记为多件衣服。
     */
    private fun reportBigData(result: HiAiOcrResult) {
        // Sends "clothes" as 0 first, then 1 again for each image with several clothes, and sets
        // the result flag, which is never cleared here. Second categories are joined with slashes,
        // for example "a/b/c".
        AnalyticsHelper.reportEvent("clothes", "0")
        AnalyticsHelper.reportEvent("marker_num", result.allImages!!.size.toString() + "")
        val secondCategoryStringBuilder = StringBuilder()
        var multicloathNum = 0
        result.allImages!!.forEach { item ->
            if (item.isMultiClothes()) {
                result.isMultiClothes = true
                AnalyticsHelper.reportEvent("clothes", "1")
                multicloathNum++
            }
            if (secondCategoryStringBuilder.isNotEmpty()) {
                secondCategoryStringBuilder.append("/")
            }
            secondCategoryStringBuilder.append(item.secondCategory)
        }
        AnalyticsHelper.reportEvent("multiclothes_num", multicloathNum.toString() + "")
        // Example: a marker_num count of 3 with categories "a/b" formats as {num:3,result:"a/b"}.
        // The count comes from AnalyticsHelper.getCount, not from the list size.
        val clothesResult = String.format(
            Locale.ENGLISH,
            "{num:%d,result:\"%s\"}",
            AnalyticsHelper.getCount("marker_num"), secondCategoryStringBuilder.toString()
        )
        // 多件衣服时才上报
        if (result.isMultiClothes) {
            AnalyticsHelper.reportEvent(AppContext.getContext(), 557, clothesResult)
        }
    }

    /**
     * 过滤状态栏上方及底部弹窗区域的文字
     */
    private fun filterSelectTextAboveStatusBar(hiAiOcrResult: HiAiOcrResult) {
        // Keeps lines whose center y is in [safePaddingTop, backgroundMaxHeight). With 100 and
        // 2000, centers at 90 and 2000 are dropped and 100 is kept. The filtered lists are built
        // from copies of the text results.
        val allText = hiAiOcrResult.allText?.copy()
        val selectText = hiAiOcrResult.selectText?.copy()
        val safePaddingTop = getSafePaddingTop()
        var newAll = mutableListOf<OcrTextResult.LineInfo>()
        var newText = mutableListOf<OcrTextResult.LineInfo>()
        if (allText?.lines != null) {
            for (textLine in allText.lines) {
                val centerY = textLine.center.y
                if (safePaddingTop <= centerY && centerY < backgroundMaxHeight) {
                    newAll.add(textLine)
                }
            }
        }
        if (selectText?.lines != null) {
            for (textLine in selectText.lines) {
                val centerY = textLine.center.y
                if (safePaddingTop <= centerY && centerY < backgroundMaxHeight) {
                    newText.add(textLine)
                }
            }
        }
        // If every selected line was dropped, the last kept line becomes the selection.
        if (newText.isEmpty() && newAll.isNotEmpty()) {
            newText.add(newAll.last())
        }

        Logger.info(
            TAG,
            "filterSelectTextAboveStatusBar all: ${allText?.lines?.size}, new: ${newAll.size} select: ${selectText?.lines?.size}, new: ${newText.size}"
        )

        // allText is replaced even when it had no lines, leaving an empty result.
        hiAiOcrResult.allText = OcrTextResult(newAll)
        if (newText.isNotEmpty()) {
            hiAiOcrResult.selectText = OcrTextResult(newText)
        } else {
            hiAiOcrResult.allText = OcrTextResult(emptyList())
            hiAiOcrResult.selectText = OcrTextResult(emptyList())
            hiAiOcrResult.isTextExist = false
            hiAiOcrResult.isChoiceText = false
            if (hiAiOcrResult.selectImage == null) {
                hiAiOcrResult.selectImage = ImageItem.createDefault()
                hiAiOcrResult.allImages = arrayOf(hiAiOcrResult.selectImage!!)
            }
        }
    }

    /**
     * Returns the status bar height plus 8 dp in pixels; on a non-phone with the navigation bar
     * shown, the virtual bar height is added as well.
     */
    private fun getSafePaddingTop(): Int {
        var top = ScreenUtil.getStatusBarHeight(AppContext.getContext())
            .plus(ScreenUtil.dp2Px(TOUCH_TOP_SAFE_PADDING_DP))
        Logger.info(TAG, "getSafePaddingTop : $top")
        if (!ScreenUtil.isPhone(AppContext.getContext()) && ScreenUtil.isNavigationBarShow()) {
            top += ScreenUtil.getVirtualBarHeight(AppContext.getContext())
            Logger.info(TAG, "getSafePaddingTop plus navigation bar height")
        }
        return top
    }

    /**
     * 更新可以点亮的点高度
     * 过滤掉状态栏下，底部弹窗上的文字。
     */
    private fun updateBackgroundMaxHeight(height: Int) {
        // A non-positive height turns off the bottom limit. Otherwise the two sheet heights are
        // taken away: at 2 px per dp, 2400 - 112 - 96 = 2192.
        if (height <= 0) {
            backgroundMaxHeight = Int.MAX_VALUE
            return
        }
        backgroundMaxHeight = height.minus(ScreenUtil.dp2Px(SHEET_FOOTER_TITLE_HEIGHT))
            .minus(ScreenUtil.dp2Px(BOTTOM_SHEET_HEADER_HEIGHT))
    }

    /**
     * 判断是否有文本
     */
    private fun checkIsTextExist(contentModule: ContentUnion): Boolean {
        // Only the first block is checked; text in later blocks is not counted when the first has
        // no lines.
        if (contentModule.ocrText == null) {
            return false
        }
        val blocks = contentModule.ocrText.blocks ?: return false
        if (blocks.isEmpty()) {
            return false
        }
        if (blocks[0].textLines == null) {
            return false
        }
        return blocks[0].textLines.size != 0
    }

    /**
     * 判断这个item在服务类型中是否是二维码类型
     */
    private fun checkObjectIsQrCode(picture: ItemPicture): Boolean {
        // Needs an exact "qrcode" service type; any other value, null included, counts as not a QR
        // code.
        return TextUtils.equals(picture.serviceType, "qrcode")
    }

    /**
     * 转换为PageParse可用的ContentUnion数据，仅给需要PageParse二次计算的使用
     */
    private fun convertOcrArgumentToContentUnion(hiAiOcrArgument: HiAiOcrArgument): ContentUnion {
        // Converter output that is not a Text becomes null. Pictures are typed "qrcode" or "image"
        // from isQrCode. A select picture is always created, with a null rect when no image was
        // selected.
        val contentUnion = ContentUnion()
        val ocrText = cvTextOcrResultConverter.convertOcrResultToText(hiAiOcrArgument.allText)
        contentUnion.ocrText = if (ocrText is Text) {
            ocrText
        } else {
            Logger.error(TAG, "convertOcrArgumentToContentUnion, not text")
            null
        }
        val selectText = cvTextOcrResultConverter.convertOcrResultToText(hiAiOcrArgument.selectText)
        contentUnion.selectText = if (selectText is Text) {
            selectText
        } else {
            Logger.error(TAG, "convertOcrArgumentToContentUnion, not text")
            null
        }
        contentUnion.pictureItems = hiAiOcrArgument.allImages?.map { imageItem ->
            val type = if (imageItem.isQrCode) "qrcode" else "image"
            ItemPicture(type, imageItem.rect)
        }
        val type = if (hiAiOcrArgument.selectImage?.isQrCode == true) "qrcode" else "image"
        contentUnion.selectPicture = ItemPicture(type, hiAiOcrArgument.selectImage?.rect)
        return contentUnion
    }

    /**
     * Example: "abc" gives {"index":0,"wordIndex":2,"dialogue":[{"txt":"abc","origin":<current
     * millis>}]}; wordIndex is the last character index.
     */
    private fun getJsonWrapText(text: String): String {
        val jsonObject = JSONObject()
        jsonObject.put("index", 0)
        jsonObject.put("wordIndex", text.length - 1)
        val subJsonObject = JSONObject()
        subJsonObject.put("txt", text)
        subJsonObject.put("origin", System.currentTimeMillis())
        val jsonArray = JSONArray()
        jsonArray.put(subJsonObject)
        jsonObject.put("dialogue", jsonArray)
        return jsonObject.toString()
    }
}
