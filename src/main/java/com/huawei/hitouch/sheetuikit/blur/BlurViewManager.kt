/*
 * Builds blurred, tinted, rounded background drawables for sheet views from one source bitmap.
 * Callers set the bitmap, views, cut heights and stable state. On the next change to stable,
 * updateBlurView snapshots each view's x and width and crops a horizontal strip of the bitmap for
 * each. It shrinks and blurs each strip off the main thread, then tints, enlarges and rounds it
 * and sets it as the view's background on the main thread. While the blur switch is off, most
 * setters and updateBlurView do nothing.
 */
package com.huawei.hitouch.sheetuikit.blur

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.view.View
import androidx.core.content.ContextCompat
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.uikit.hweffect.engine.HwBlurEngine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 底部sheet的模糊背景管理
 *
 */
open class BlurViewManager(val activity: Activity) : BlurManager {
    /**
     * The IO scope supplies the context for cropping and blurring; the main scope assigns
     * backgrounds.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)
    private val mainScope = CoroutineScope(Dispatchers.Main)

    /**
     * Size pipeline: each crop is shrunk by scale (0.25) and blurred with downscale 3.
     * dealBackgroundBitmap then enlarges it by rescale * downscale = 12.
     */
    private val radius = 60
    private val downscale = 3
    private var scale = 0.25f
    private var rescale = 4
    private var originBitmap: Bitmap? = null

    /**
     * These four lists are parallel: index i in each describes the same view.
     * updateViewLayoutParameters refills them together.
     */
    private val viewList = arrayListOf<View>()
    private val widthList = arrayListOf<Int>()
    private val heightList = arrayListOf<Int>()
    private val viewXList = arrayListOf<Int>()
    private var topCutHeight = 0
    private var bottomCutHeight = 0
    private var isStable = false
    /**
     * Holds the previous isStable value, so updateBlurView only acts on a false-to-true change.
     */
    private var lastState = false
    private var isBlurFunctionOpen = true

    // 是否需要自适应全屏高度。如果是，则将裁剪后的bitmap纵向合并后再进行模糊。
    private var isAutoAdaptFullBitmap = false

    private val sheetBlackColor by lazy {
        ContextCompat.getColor(activity, R.color.sheet_background_center)
    }
    private val sheetWhiteColor by lazy {
        ContextCompat.getColor(activity, R.color.emui_bottomsheet_bg)
    }
    private val sheetRoundRadius by lazy {
        activity.resources.getDimensionPixelSize(R.dimen.emui_corner_radius_xlarge)
    }

    /**
     * Reads current measured sizes; views not yet laid out report 0, which checkViewLayout
     * rejects.
     */
    private fun updateViewLayoutParameters() {
        widthList.clear()
        heightList.clear()
        viewXList.clear()
        viewList.forEach {
            heightList.add(it.height)
            widthList.add(it.width)
            viewXList.add(it.x.toInt())
        }
    }

    /**
     * Fails when there are no views, when the lists are out of step, or when any view has a width
     * or height of zero or less.
     */
    private fun checkViewLayout(): Boolean {
        val viewSize = viewList.size
        if (viewSize == 0) {
            return false
        }
        if (widthList.size != viewSize || heightList.size != viewSize || viewXList.size != viewSize) {
            return false
        }

        for (index in 0 until viewSize) {
            if (widthList[index] <= 0 || heightList[index] <= 0) {
                return false
            }
        }
        return true
    }

    private fun dealBackgroundBitmap(index: Int): BitmapDrawable? {
        return dealBackgroundBitmap(getBlurBitmap(index))
    }

    /**
     * Order: tint, enlarge by 12, round the top corners with sheetRoundRadius, then wrap as a
     * drawable. A null input gives null.
     */
    private fun dealBackgroundBitmap(blurBitmap: Bitmap?): BitmapDrawable? {
        Logger.logInfo(managerTag, "dealBackgroundBitmap")
        if (blurBitmap == null) {
            Logger.logInfo(managerTag, "dealBackgroundBitmap blurBitmap is null")
            return null
        }
        return BitmapUtil.transformBitmapToBitmapDrawable(
            BitmapUtil.getTopRoundedCornerBitmap(
                BitmapUtil.resizeBitmapByScale(drawBackground(blurBitmap), (rescale * downscale).toFloat(), false),
                sheetRoundRadius
            )
        )
    }

    /**
     * Paints sheetBlackColor and then sheetWhiteColor over the blurred bitmap, each through
     * addColorToBitmap.
     */
    private fun drawBackground(bitmap: Bitmap): Bitmap {
        val paint = Paint()
        paint.color = sheetBlackColor
        val result: Bitmap = BitmapUtil.addColorToBitmap(bitmap, paint).get() as Bitmap
        paint.color = sheetWhiteColor
        return BitmapUtil.addColorToBitmap(result, paint).get() as Bitmap
    }

    private fun getCutBitmap(sourceBitmap: Bitmap, offsetX: Int, width: Int): Bitmap? {
        // 需要抠出来的图，坐标点左上角为0点，类似纸质平面坐标系
        val cutRect =
            Rect(offsetX, sourceBitmap.height - topCutHeight, offsetX + width, sourceBitmap.height - bottomCutHeight)
        Logger.logInfo(managerTag, "cutRect: $cutRect")
        return if (isRectLegal(cutRect, sourceBitmap)) {
            Logger.logInfo(managerTag, "cutRect valid")
            BitmapUtil.cropBitmap(sourceBitmap, cutRect)
        } else {
            Logger.logError(managerTag, "cutRect invalid")
            null
        }
    }

    private fun blurCutBitmap(sourceBitmap: Bitmap?, offsetX: Int, width: Int): Bitmap? {
        if (sourceBitmap == null || BitmapUtil.isEmptyBitmap(sourceBitmap)) {
            return null
        }
        val cutBitmap = getCutBitmap(sourceBitmap, offsetX, width)
        val afterHandleBitmap =
            if (isAutoAdaptFullBitmap) BitmapUtil.verticalMergeBitmap(cutBitmap, cutBitmap).orElse(null) else cutBitmap
        return getBlurBitmap(BitmapUtil.resizeBitmapByScale(afterHandleBitmap, scale, false))
    }

    private fun getBlurBitmap(sourceBitmap: Bitmap): Bitmap? {
        Logger.logInfo(managerTag, "getBlurBitmap")
        if (BitmapUtil.isEmptyBitmap(sourceBitmap)) {
            Logger.logError(managerTag, "getBlurBitmap scaleBitmap is null, return null")
            return null
        }
        val tempBitmap =
            HwBlurEngine.blur(sourceBitmap, radius, downscale)

        // A null result from the engine is passed on as null, so the caller leaves that view's
        // existing background in place.
        return if (tempBitmap == null) {
            Logger.logInfo(managerTag, "getBlurBitmap fail, use default")
            null
        } else {
            Logger.logInfo(managerTag, "getBlurBitmap success")
            tempBitmap
        }
    }

    /**
     * The rect must be non-empty and lie fully inside the bitmap.
     */
    internal fun isRectLegal(rect: Rect, bitmap: Bitmap): Boolean {
        if (rect.left >= rect.right || rect.top >= rect.bottom ||
                rect.left < 0 || rect.top < 0 || rect.right > bitmap.width || rect.bottom > bitmap.height) {
            return false
        }
        return true
    }

    override fun setBitmap(bitmap: Bitmap) {
        Logger.logInfo(managerTag, "setBitmap: $isBlurFunctionOpen")
        if (!isBlurFunctionOpen) {
            return
        }
        originBitmap = bitmap
    }

    /**
     * Not gated by the switch itself. While it is off, the other setters keep their old values.
     */
    fun setBlurFunctionSwitch(isBlurFunctionOpen: Boolean) {
        this.isBlurFunctionOpen = isBlurFunctionOpen
    }

    override fun setBottomCutHeight(bottomCutHeight: Int) {
        if (!isBlurFunctionOpen) {
            return
        }
        this.bottomCutHeight = bottomCutHeight
    }

    override fun setNeedAutoAdaptFullHeight(isAutoAdaptFullBitmap: Boolean) {
        this.isAutoAdaptFullBitmap = isAutoAdaptFullBitmap
    }

    override fun setStableState(isStable: Boolean) {
        if (!isBlurFunctionOpen) {
            return
        }
        // The old value is saved before being overwritten, so updateBlurView can detect the
        // transition.
        lastState = this.isStable
        this.isStable = isStable
    }

    override fun setTopCutHeight(topCutHeight: Int) {
        if (!isBlurFunctionOpen) {
            return
        }
        this.topCutHeight = topCutHeight
    }

    override fun setView(views: List<View>) {
        if (!isBlurFunctionOpen) {
            return
        }
        viewList.clear()
        viewList.addAll(views)
    }

    /**
     * Returns false only when the layout check fails. In that case setStableState(false) is
     * called, so a later setStableState(true) counts as a new transition and retries. All other
     * paths return true.
     */
    override fun updateBlurView(): Boolean {
        Logger.logInfo(managerTag, "updateBlurView start: $isBlurFunctionOpen")
        if (!isBlurFunctionOpen) {
            return true
        }
        if (lastState != isStable && isStable) {
            updateViewLayoutParameters()
            if (!checkViewLayout()) {
                Logger.logInfo(managerTag, "updateBlurView checkViewLayout fail, ignore this time")
                // 布局参数没有更新完毕，等待下次稳定状态
                setStableState(false)
                return false
            }
            val viewSize = viewList.size
            // Copies are taken so that later setView, setBitmap or layout changes cannot alter the
            // data the coroutine is working on.
            val targetViews = ArrayList(viewList)
            val xSnapshot = ArrayList(viewXList)
            val widthSnapshot = ArrayList(widthList)
            val sourceBitmap = originBitmap
            mainScope.launch {
                val backgroundDrawableList = withContext(ioScope.coroutineContext) {
                    val list = ArrayList<BitmapDrawable?>()
                    for (index in 0 until viewSize) {
                        list.add(dealBackgroundBitmap(blurCutBitmap(sourceBitmap, xSnapshot[index], widthSnapshot[index])))
                    }
                    list
                }

                // Null entries, from an invalid crop or a failed blur, leave that view's
                // background unchanged.
                for (index in 0 until backgroundDrawableList.size) {
                    if (backgroundDrawableList[index] != null) {
                        targetViews[index].background = backgroundDrawableList[index]
                        // The tint is cleared so it does not recolor the blurred drawable.
                        targetViews[index].backgroundTintList = null
                    }
                }
            }
        }
        Logger.logInfo(managerTag, "updateBlurView end")
        return true
    }

    /**
     * Runs the whole crop and blur on the calling thread. index must be below the number of views
     * set, and the layout is re-read on each call.
     */
    override fun getBlurBitmap(index: Int): Bitmap? {
        if (BitmapUtil.isEmptyBitmap(originBitmap)) {
            return null
        }
        updateViewLayoutParameters()
        if (!checkViewLayout()) {
            Logger.logInfo(managerTag, "updateBlurView checkViewLayout fail, return null")
            return null
        }
        return blurCutBitmap(originBitmap, viewXList[index], widthList[index])
    }

    /**
     * Log tag; subclasses override it to tell their output apart.
     */
    override val managerTag: String
        get() = "BlurVieManager"
}
