/*
 * Provides the interactive crop area: it draws the bitmap, shades everything outside the crop
 * rectangle, draws a corner drawable around it, and lets the user drag a corner, an edge or the
 * whole rectangle. Each draw runs layoutImage to fit the image into the view, then initDefaultRect
 * to place the starting rectangle; both do their one-time work only while isRectNeedInit is set by
 * setDrawable. Touches go through handleTouch. ACTION_DOWN classifies the hit into a touch mode.
 * ACTION_MOVE changes the working edge values and commits them into rectCrop. ACTION_UP pulls the
 * rectangle back inside the image and resyncs the working edges. Callers read the result through
 * cropRect, rectMovingType and getCropImage, and are notified through two listener interfaces.
 */
package com.huawei.scanner.basicmodule.activity.crop.customview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.resource.DimenRes
import com.huawei.scanner.resource.DrawableIds
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import kotlin.math.abs

/**
 * 裁剪页面的主要操作区域
 */
class CropImageView(context: Context, attr: AttributeSet) : View(context, attr) {
    /**
     * Cleared on ACTION_DOWN and set whenever rectCrop is actually replaced; at ACTION_UP it
     * decides whether onSelectEnd fires.
     */
    private var rectChanged = false

    /**
     * Intrinsic width divided by intrinsic height of the drawable, computed in initDefaultRect and
     * used to derive the display height from the display width.
     */
    private var ratio = 0f

    /**
     * When true, onTouchEvent returns false without handling the event; handleTouch stays public
     * so events can still be fed in directly.
     */
    var canReceiveClickFromOutside = false

    /**
     * When non-null and a reset is requested, initDefaultRect copies this into rectCrop, inset
     * horizontally by leftRatio and rightRatio.
     */
    private var defaultRect: Rect? = null

    /**
     * When set, cropWidth/cropHeight act as the lowest allowed left/top and maxWidth/maxHeight as
     * the highest allowed right/bottom of the crop rectangle; null means drags are not limited by
     * it.
     */
    private var rectSelectBound: CropBounds? = null

    /**
     * Pixels the floating corner rectangle extends beyond rectCrop on each side; 0 means rectCrop
     * itself is used.
     */
    private var dilateFrameOffset = 0

    /**
     * When true, getFloatingCornerRect clips the dilated rectangle to the display size.
     * checkBounds sets it after a correction and setCropRect sets it too; onDraw clears it after
     * drawing, so the clipping lasts one frame.
     */
    private var clampToBounds = false

    /**
     * Image display area in view pixels computed by layoutImage; with mTop, mRight and mButtom it
     * forms mDrawableRect and the base for the default crop rectangle.
     */
    private var mLeft = 0

    private var mTop = 0

    private var mRight = 0

    private var mButtom = 0

    /**
     * Working copy of the crop top edge. The adjust functions accumulate drag deltas into it and
     * initRectValue resyncs it from rectCrop, so it must be resynced before each new drag.
     */
    private var rectRectTop = 0

    /**
     * Working copy of the crop bottom edge, handled like rectRectTop.
     */
    private var rectRectButtom = 0

    /**
     * Working copy of the crop right edge, handled like rectRectTop.
     */
    private var rectRectRight = 0

    /**
     * Working copy of the crop left edge, handled like rectRectTop.
     */
    private var rectRectLeft = 0

    /**
     * Mask color outside the crop frame; any negative value makes drawCanvas use
     * DEFAULT_MASK_COLOR.
     */
    private var maskDrawColor = -1

    /**
     * One of the TOUCH_MODE_* values. It is set on ACTION_DOWN and reset to OUTSIDE on a secondary
     * pointer up; OUTSIDE matches none of the mode groups, so later moves leave the rectangle
     * unchanged.
     */
    private var touchingMode = TOUCH_MODE_OUTSIDE

    /**
     * Centred area with the drawable's aspect ratio, set in initDefaultRect; its width over
     * srcRect's width is the scale used by getCropImage.
     */
    private var bitmapDisplayRect = Rect()

    /**
     * Set to the same coordinates as bitmapDisplayRect in the same init pass.
     */
    private var srcRect = Rect()

    /**
     * The crop rectangle in view coordinates. It is the one source for drawing, hit testing,
     * cropRect and getCropImage, and is changed in place rather than reassigned.
     */
    private var rectCrop = Rect()

    /**
     * Whether the ACTION_DOWN point lay inside rectCrop; an INSIDE drag shifts the rectangle only
     * when this is true.
     */
    private var touchingInsideRect = true

    /**
     * Display area from layoutImage, applied as the drawable's bounds on every draw.
     */
    private var mDrawableRect = Rect()

    /**
     * Set by setDrawable and cleared at the end of initDefaultRect, so layout and default
     * placement run once per new drawable.
     */
    private var isRectNeedInit = true

    /**
     * Smallest width and height kept when an edge is dragged inward; defaults to MIN_RECT_WIDTH
     * pixels.
     */
    private var defaultMinRectWidth = MIN_RECT_WIDTH

    /**
     * Int read once at construction and added to every left limit of the crop rectangle.
     */
    private var leftRatio = BaseAppUtil.getTahitiSecondaryFoldState()

    /**
     * Int read once at construction and subtracted from every right limit of the crop rectangle.
     */
    private var rightRatio = BaseAppUtil.getTahitiTertiaryFoldState()

    /**
     * When false, initDefaultRect keeps the current rectCrop instead of placing a default one.
     */
    private var isNeedReSetRect = true

    // 是否展示裁剪框
    private var showClipRect = true

    // 底部超出边界值
    private var rectBottomExtraBoundToPx = 0

    // 判断是否包括刘海屏
    private var noHairScreen = false

    /**
     * Notified when a change starts and finishes, on touch and on programmatic or corrective
     * changes.
     */
    private var rectChangeListener: RectChangeListener? = null

    /**
     * Notified when a touch selection begins and ends.
     */
    private var mRectTouchedSelectChangeListener: RectTouchSelectChangeListener? = null

    /**
     * Last pointer x; each move computes its delta from here and then overwrites it, so deltas are
     * per event and sub-pixel remainders are dropped by the Int conversion.
     */
    private var touchX = 0f

    private var touchY = 0f
    /**
     * The image being cropped. layoutImage sets its bounds, and those bounds are the image limits
     * for initImgValue and checkBounds.
     */
    private var mDrawable: BitmapDrawable? = null

    /**
     * Drawn stretched around the dilated crop rectangle; setDrawable replaces it with the resource
     * drawable.
     */
    private var floatCornerDrawable: Drawable? = null

    // 图片显示区域的边界
    private var imgTop = 0

    /**
     * Image bounds copied by initImgValue; adjustRectTop and adjustRectButtom clamp the working
     * edges to imgTop and imgBottom.
     */
    private var imgBottom = 0

    private var imgRight = 0

    private var imgLeft = 0

    // 裁剪框的边界，用于触摸判断
    private var frameLeft = 0

    /**
     * Crop frame bounds copied from cropFrameDrawable on each ACTION_DOWN, so hit tests use the
     * frame as of the last draw.
     */
    private var frameRight = 0

    private var frameTop = 0

    private var frameBottom = 0

    /**
     * Size of a corner hit zone: a quarter of the floating corner rectangle, but never less than
     * the touch target size.
     */
    private var drawableTopRightWidth = 0

    private var drawableTopRightHeight = 0

    /**
     * Touch target size from cropFrameDrawable, used as the thickness of the edge hit bands and to
     * shorten them near the corners.
     */
    private var drawableTopLeftWidth = 0

    private var drawableTopLeftHeight = 0

    /**
     * The bounds object of cropFrameDrawable as read at ACTION_DOWN, used for the INSIDE test.
     */
    private var mDrawableBounds: Rect? = null

    /**
     * Set by isRectMoved whenever the width or height changed, and cleared only by
     * clearChangeMark.
     */
    private var sizeChanged = false

    /**
     * Set by isRectMoved when the rectangle changed with the same size, and cleared only by
     * clearChangeMark.
     */
    private var positionMoved = false

    /**
     * Its bounds follow rectCrop on every draw and are read back for hit testing; its touch sizes
     * set the hit band thickness.
     */
    private var cropFrameDrawable: TouchTargetDrawable? = null

    /**
     * Switches this view to a software layer on API 11 and later; a failure is only logged and
     * construction continues.
     */
    init {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(LAYER_TYPE_SOFTWARE, null)
            }
        } catch (e: Exception) {
            Logger.logError(TAG, "init: error" + e.message)
        }
        cropFrameDrawable = TouchTargetDrawable()
    }

    /**
     * The early return also keeps ratio from dividing by a zero height. layoutImage must run
     * before initDefaultRect because the default rectangle uses mLeft..mButtom and initImgValue
     * reads the drawable bounds set there.
     */
    override fun onDraw(canvas: Canvas) {
        val drawable = mDrawable
        if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
            return
        }
        layoutImage()
        initDefaultRect()
        val canvasDrawable = drawable.getBitmap();
        val mPaint = Paint()
        drawCanvas(canvasDrawable, mPaint, canvas)
        clampToBounds = false
    }

    /**
     * Hands every event to handleTouch unless outside dispatch is enabled.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (canReceiveClickFromOutside) {
            false
        } else handleTouch(event, event.x, event.y)
    }

    fun setRectTouchSelectChangeListener(listener: RectTouchSelectChangeListener) {
        mRectTouchedSelectChangeListener = listener
    }

    /**
     * Hiding the frame also disables touch handling and the mask, and makes cropRect return null.
     */
    fun setShowClipRect(withClipRect: Boolean) {
        showClipRect = withClipRect
        invalidate()
    }

    /**
     * Takes effect at the next init pass, which setDrawable triggers.
     */
    fun setNeedToSetDefaultRect(isNeedReset: Boolean) {
        isNeedReSetRect = isNeedReset
    }

    /**
     * Pixels taken off the image bottom when checkBounds pulls the rectangle back inside.
     */
    fun setRectBottomExtraBound(bottomExtraBound: Int) {
        rectBottomExtraBoundToPx = bottomExtraBound
    }

    /**
     * When true, the top limit in checkBounds gets no notch margin; otherwise the notch height is
     * added to it.
     */
    fun setBoundIncludingNotch(hasHairScreen: Boolean) {
        noHairScreen = hasHairScreen
    }

    /**
     * 设置裁剪规则，设置裁剪框可以拖动到的边界
     */
    fun setRectSelectBound(newRectSelectBound: CropBounds) {
        rectSelectBound = newRectSelectBound
    }

    /**
     * Reloads the corner drawable from resources, so a drawable given to setFloatCornerDrawable
     * earlier is replaced; call that setter after this one.
     */
    fun setDrawable(btDrawable: BitmapDrawable) {
        loadCornerDrawable()
        mDrawable = btDrawable
        isRectNeedInit = true
        invalidate()
    }

    fun setFloatCornerDrawable(drawable: Drawable) {
        floatCornerDrawable = drawable
    }

    /**
     * 设置最小裁剪区域
     */
    fun setFloatCornerRectMinWidth(minRectWidth: Int) {
        // Used by the adjust functions only, so programmatic rectangles can be smaller.
        defaultMinRectWidth = minRectWidth
    }

    /**
     * Left edge band. For example, with frameLeft 100, frameTop 200, frameBottom 800, touch size
     * 40 and corner zone width 60, it covers x 60..160 and y 240..760. Corners are tested first,
     * so overlaps resolve to a corner.
     */
    private fun isLeftEdge(x: Int, y: Int): Boolean {
        return y >= frameTop + drawableTopLeftHeight && y <= frameBottom - drawableTopLeftHeight
            && x >= frameLeft - drawableTopLeftWidth && x <= frameLeft + drawableTopRightWidth
    }

    /**
     * Bottom edge band: from the touch size below the bottom edge up to a corner zone height above
     * it, between the two corner inset points.
     */
    private fun isBottompEdge(x: Int, y: Int): Boolean {
        return x >= frameLeft + drawableTopLeftWidth && x <= frameRight - drawableTopLeftWidth
            && y >= frameBottom - drawableTopRightHeight && y <= frameBottom + drawableTopLeftHeight
    }

    /**
     * Top edge band, mirroring the bottom band around frameTop.
     */
    private fun isTopEdge(x: Int, y: Int): Boolean {
        return x >= frameLeft + drawableTopLeftWidth && x <= frameRight - drawableTopLeftWidth
            && y >= frameTop - drawableTopLeftHeight && y <= frameTop + drawableTopRightHeight
    }

    /**
     * Corner zones are half-open squares inside the frame; this one spans [frameRight - zone
     * width, frameRight) by [frameTop, frameTop + zone height).
     */
    private fun isTopInRightCorner(x: Int, y: Int): Boolean {
        return frameRight - drawableTopRightWidth <= x && x < frameRight
            && frameTop <= y && y < frameTop + drawableTopRightHeight
    }

    /**
     * Spans [frameLeft, frameLeft + zone width) by [frameTop, frameTop + zone height).
     */
    private fun isTopInLeftCorner(x: Int, y: Int): Boolean {
        return frameLeft <= x && x < frameLeft + drawableTopRightWidth
            && frameTop <= y && y < frameTop + drawableTopRightHeight
    }

    /**
     * Spans [frameLeft, frameLeft + zone width) by [frameBottom - zone height, frameBottom).
     */
    private fun isBottomInLeftCorner(x: Int, y: Int): Boolean {
        return frameLeft <= x && x < frameLeft + drawableTopRightWidth
            && frameBottom - drawableTopRightHeight <= y && y < frameBottom
    }

    /**
     * Spans [frameRight - zone width, frameRight) by [frameBottom - zone height, frameBottom).
     */
    private fun isBottomInRightCorner(x: Int, y: Int): Boolean {
        return frameRight - drawableTopRightWidth <= x && x < frameRight
            && frameBottom - drawableTopRightHeight <= y && y < frameBottom
    }

    /**
     * Right edge band, mirroring the left band around frameRight.
     */
    private fun isRightEdge(x: Int, y: Int): Boolean {
        return y >= frameTop + drawableTopLeftHeight && y <= frameBottom - drawableTopLeftHeight
            && x >= frameRight - drawableTopRightWidth && x <= frameRight + drawableTopLeftWidth
    }

    private fun isInCornerMode(): Boolean {
        return (touchingMode == TOUCH_MODE_TOP_LEFT
            || touchingMode == TOUCH_MODE_TOP_RIGHT
            || touchingMode == TOUCH_MODE_BOTTOM_LEFT
            || touchingMode == TOUCH_MODE_BOTTOM_RIGHT)
    }

    private fun isInEdgeMode(): Boolean {
        return (touchingMode == TOUCH_MODE_TOP_EDGE
            || touchingMode == TOUCH_MODE_BOTTOM_EDGE
            || touchingMode == TOUCH_MODE_RIGHT_EDGE
            || touchingMode == TOUCH_MODE_LEFT_EDGE)
    }

    /**
     * INSIDE_OUTSIDE is included, but calculateRectInInside only logs for it, so such a drag does
     * not move the rectangle.
     */
    private fun isInMoveMode(): Boolean {
        return touchingMode == TOUCH_MODE_INSIDE || touchingMode == TOUCH_MODE_INSIDE_OUTSIDE
    }

    /**
     * False whenever no bound is set; otherwise true when left ≥ cropWidth and right ≤ maxWidth.
     */
    private fun isRectWidthValid(r: Rect): Boolean {
        val bound = rectSelectBound
        return bound != null && r.left >= bound.cropWidth && r.right <= bound.maxWidth
    }

    /**
     * False whenever no bound is set; otherwise true when top ≥ cropHeight and bottom ≤ maxHeight.
     */
    private fun isRectHeightValid(r: Rect): Boolean {
        val bound = rectSelectBound
        return bound != null && r.top >= bound.cropHeight && r.bottom <= bound.maxHeight
    }

    /**
     * With bottom 900, top 720, minimum 200 and delta +30, top becomes 750; the gap is then 150,
     * so top is set to 700. The image top clamp is applied last.
     */
    private fun adjustRectTop(delta: Int) {
        rectRectTop += delta
        // 限制topMark不越界
        if (delta > 0 && rectRectButtom - rectRectTop < defaultMinRectWidth) {
            rectRectTop = rectRectButtom - defaultMinRectWidth
        }
        if (rectRectTop <= imgTop) {
            rectRectTop = imgTop
        }
    }

    /**
     * An inward move (positive delta) is held to the minimum width; the outer limit is imgLeft
     * plus leftRatio.
     */
    private fun adjustRectLeft(delta: Int) {
        // 限制leftMark不越界
        rectRectLeft += delta
        if (delta > 0 && rectRectRight - rectRectLeft < defaultMinRectWidth) {
            rectRectLeft = rectRectRight - defaultMinRectWidth
        }
        if (rectRectLeft < imgLeft + leftRatio) {
            rectRectLeft = imgLeft + leftRatio
        }
    }

    /**
     * An inward move (negative delta) is held to the minimum width; the outer limit is imgRight
     * minus rightRatio.
     */
    private fun adjustRectRight(delta: Int) {
        rectRectRight += delta
        // 限制rightMark不越界
        if (delta < 0 && rectRectRight - rectRectLeft < defaultMinRectWidth) {
            rectRectRight = rectRectLeft + defaultMinRectWidth
        }
        if (rectRectRight >= imgRight - rightRatio) {
            rectRectRight = imgRight - rightRatio
        }
    }

    /**
     * Moves the rectangle without resizing it so it lies inside the drawable bounds, narrowed by
     * leftRatio/rightRatio and by the top and bottom margins. The right and bottom corrections
     * overwrite the left and top ones, so a rectangle larger than the area ends up aligned to the
     * right and bottom. For example, with right limit 1000, width 300 and right 1050, newLeft
     * becomes 700.
     */
    private fun checkBounds() {
        val rectRect = rectCrop
        if (rectRect == null) {
            Logger.logError(TAG, "checkBounds: mRect is null")
            return
        }
        val drawable = mDrawable
        if (drawable == null) {
            Logger.logError(TAG, "checkBounds:drawable is null")
            return
        }
        var newLeft = rectRect.left
        var newTop = rectRect.top
        if (drawable != null) {
            val bitmapDisplayRectLeft = drawable.bounds.left
            val bitmapDisplayRectTop = drawable.bounds.top + getRectTopExtraBound()
            val rectWidth = rectCrop.width()
            val rectHeight = rectCrop.height()

            // 裁剪框铺满整个控件时不做矫正
            val isRectFullView = getHeight() == rectHeight && getWidth() == rectWidth
            var reverted = false

            // 矫正左边位置
            if (newLeft < bitmapDisplayRectLeft + leftRatio && !isRectFullView) {
                newLeft = bitmapDisplayRectLeft + leftRatio
                reverted = true
            }

            // 矫正上边位置
            if (newTop < bitmapDisplayRectTop && !isRectFullView) {
                newTop = bitmapDisplayRectTop
                reverted = true
            }

            val topRectRight = rectCrop.right
            val bottomRectButtom = rectCrop.bottom

            val bitmapDisplayRectRight = drawable.bounds.right
            val bitmapDisplayRectBottom =
                drawable.bounds.bottom - getRectBottomExtraBound()

            // 矫正右边位置
            if (topRectRight > bitmapDisplayRectRight - rightRatio && !isRectFullView) {
                newLeft = bitmapDisplayRectRight - rectWidth - rightRatio
                reverted = true
            }

            // 矫正下边位置
            if (bottomRectButtom > bitmapDisplayRectBottom && !isRectFullView) {
                newTop = bitmapDisplayRectBottom - rectHeight
                reverted = true
            }

            // offsetTo keeps the size, so only the position is corrected here before
            // rectSelectBound clamping.
            val tempRect = Rect(rectCrop)
            tempRect.offsetTo(newLeft, newTop)

            // 更新数据，重绘图片
            updateRectAndIdentifySizeOrPosition(tempRect)

            // Corner clipping to the screen applies on the next frame only when a correction
            // happened.
            if (reverted) {
                clampToBounds = true
                invalidate()
            }
        }
    }

    /**
     * Any change in width or height, from a corner or from an edge drag, counts as a resize. Both
     * flags accumulate until clearChangeMark, so one gesture can set both.
     */
    private fun isRectMoved(rect: Rect) {
        rectChanged = true
        val isNeedResize = rect.width() != rectCrop.width()
            || rect.height() != rectCrop.height()
        if (!isNeedResize) {
            // 裁剪框被移动 ，拖动裁剪框边框或者拖动整个裁剪框，裁剪框的宽高没有改变
            Logger.logDebug(TAG, "rect moving")
            positionMoved = true
        } else {
            // 拖动四个四个角中的一个调整裁剪框尺寸（rect宽高不一定相同）
            Logger.logDebug(TAG, "rect resizing")
            sizeChanged = true
        }
    }

    /**
     * Default placement example: with mLeft 0, mRight 1200, mTop 100 and mButtom 1000, deltaX is
     * 100 and deltaY is 300. That gives (100 + leftRatio, 400, 1100 - rightRatio, 700).
     */
    private fun initDefaultRect() {
        // 获取图片相关的宽、高和初始比例
        if (isRectNeedInit) {
            val deltaX = (mRight - mLeft) / 12
            val deltaY = (mButtom - mTop) / 3
            val drawable = mDrawable

            if (drawable != null) {
                ratio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()

                // Despite its name this holds pixels: intrinsic width times density, rounded by
                // the +0.5 before toInt, then capped at the view width.
                val densityDpi = drawable.intrinsicWidth * resources.displayMetrics.density + 0.5f
                val width = densityDpi.toInt().coerceAtMost(width)
                val height = (width / ratio).toInt()

                val left = (this.width - width) / 2
                val top = (this.height - height) / 2

                val right = left + width
                val bottom = top + height
                // Kotlin index assignment on Rect calls set(left, top, right) with the assigned
                // value as bottom.
                bitmapDisplayRect[left, top, right] = bottom
            }

            srcRect[bitmapDisplayRect.left, bitmapDisplayRect.top, bitmapDisplayRect.right] =
                bitmapDisplayRect.bottom

            if (isNeedReSetRect) {
                // 如果有传入的默认框
                if (defaultRect != null) {
                    val tempRect = defaultRect
                    if (tempRect != null) {
                        rectCrop[tempRect.left + leftRatio, tempRect.top, tempRect.right - rightRatio] =
                            tempRect.bottom
                    }
                } else {
                    // 默认框：左右各缩进宽度的 1/12，上下各缩进高度的 1/3
                    rectCrop[mLeft + deltaX + leftRatio, mTop + deltaY, mRight - deltaX - rightRatio] =
                        mButtom - deltaY
                }
            }

            // 初始化四个边界位置
            initRectValue()

            // 初始化图片相关边界
            initImgValue()

            isRectNeedInit = false
        }

        // Runs on every draw, so the hit-test frame follows rectCrop after each drag.
        cropFrameDrawable?.setBounds(rectCrop)
    }

    /**
     * Draws the bitmap at the view origin at its own pixel size. When the frame is shown, it fills
     * everything outside the dilated rectangle with the mask color; save and restore keep that
     * clip from affecting the corner drawing.
     */
    private fun drawCanvas(
        bitmap: Bitmap?,
        paint: Paint,
        canvas: Canvas):
    Unit {
        bitmap?.let {
            canvas.drawBitmap(
                it,
                0f,
                0f,
                paint
            )
        }

        if (showClipRect) {
            // 裁剪框加上角标外扩后的区域
            val dilatedRect = getFloatingCornerRect()

            // 填充裁剪框阴影
            canvas.save()
            canvas.clipRect(
                dilatedRect, Region.Op.DIFFERENCE
            )
            if (maskDrawColor < 0) {
                canvas.drawColor(DEFAULT_MASK_COLOR)
            } else {
                canvas.drawColor(maskDrawColor)
            }
            canvas.restore()

            // 绘制浮动角标
            drawDilatedRect(canvas, dilatedRect)
        }
    }

    /**
     * 绘制浮动角标
     */
    private fun drawDilatedRect(canvas: Canvas, dilatedRect: Rect) {
        // Drawn over the dilated rectangle grown by the floatCornerOffset dimension on each side;
        // nothing is drawn without a corner drawable.
        if (floatCornerDrawable == null) {
            return
        }
        val deltaWidth =
            BaseAppUtil.getAppContext().resources.getDimension(DimenRes.floatCornerOffset).toInt()
        // 角标绘制区域向外扩展
        val rectangle = Rect(
            dilatedRect.left - deltaWidth,
            dilatedRect.top - deltaWidth,
            dilatedRect.right + deltaWidth,
            dilatedRect.bottom + deltaWidth
        )
        floatCornerDrawable?.setBounds(rectangle)
        floatCornerDrawable?.draw(canvas)
    }

    /**
     * An inward move (negative delta) is held to the minimum height; the outer limit is imgBottom.
     */
    private fun adjustRectButtom(delta: Int) {
        rectRectButtom += delta
        // 限制buttomMark不越界
        if (delta < 0 && rectRectButtom - rectRectTop < defaultMinRectWidth) {
            rectRectButtom = rectRectTop + defaultMinRectWidth
        }
        if (rectRectButtom >= imgBottom) {
            rectRectButtom = imgBottom
        }
    }

    private fun resetTouchingMode() {
        touchingMode = TOUCH_MODE_OUTSIDE
    }

    /**
     * Scales the image's adapted size against the view size, lets getRectRatios pick the fitted
     * size, and centres that area in the view after both sizes pass through
     * ScreenUtil.convertDpToPx. The bounds are reapplied to the drawable on every call.
     */
    private fun layoutImage() {
        if (isRectNeedInit) {
            val width = width.toFloat()
            val height = height.toFloat()
            Logger.logDebug(
                TAG,
                "BaseAppUtil.getRealScreenHeight(mContext) = " + BaseAppUtil.getDisplayHeightPixels()
            )
            Logger.logDebug(TAG, "widthShow:$width | heightShow:$height")
            var runWidth = 0f
            var runHeight = 0f
            // 根据图片尺寸计算图片显示区域
            if (mDrawable != null) {
                runWidth = ScreenUtil.adaptColumnWidth(mDrawable!!.intrinsicWidth) / width
                runHeight = ScreenUtil.adaptColumnWidth(mDrawable!!.intrinsicHeight) / height
                Logger.logDebug(TAG, "ratioWidth:$runWidth | ratioHeight:$runHeight")
                val ratios = getRectRatios(width, height, runWidth, runHeight)
                runWidth = ratios[0]
                runHeight = ratios[1]
                Logger.logDebug(TAG, "width:$runWidth | height:$runHeight")

                // 图片在控件内居中显示
                mLeft =
                    ((ScreenUtil.convertDpToPx(width)) - ScreenUtil.convertDpToPx(
                        runWidth
                    )) / 2
                mTop = ScreenUtil.convertDpToPx(0f) + (
                    ScreenUtil.convertDpToPx(
                        height
                    ) - ScreenUtil.convertDpToPx(runHeight)) / 2
                mRight = ScreenUtil.convertDpToPx(runWidth) + mLeft
                mButtom = ScreenUtil.convertDpToPx(runHeight) + mTop
                mDrawableRect[mLeft, mTop, mRight] = mButtom

                Logger.logDebug(
                    TAG,
                    "mLeft:$mLeft | mTop:$mTop | right:$mRight | mButtom:$mButtom"
                )
            }
        }

        if (mDrawable != null) {
            mDrawable!!.setBounds(mDrawableRect)
        }
    }

    /**
     * Returns true while the frame is shown so the view keeps the whole gesture, and false when
     * hidden so the event passes on. A secondary pointer lifting ends the current drag mode.
     */
    fun handleTouch(event: MotionEvent, x: Float, y: Float): Boolean {
        if (!showClipRect) {
            return false
        }
        val actionStatus = event.actionMasked
        when (actionStatus) {
            MotionEvent.ACTION_DOWN -> handleActionDown(x, y)
            MotionEvent.ACTION_MOVE -> handleActionMove(x, y)
            MotionEvent.ACTION_UP -> handleActionUp()
            MotionEvent.ACTION_POINTER_UP -> resetTouchingMode()
            else -> {
                // nothing to do
            }
        }
        return true
    }

    /**
     * Classifies the touch against the frame as of the last draw and notifies both listeners that
     * a change begins.
     */
    private fun handleActionDown(x: Float, y: Float) {
        rectChanged = false
        touchX = x
        touchY = y

        // 判断当前 x、y 位置的触摸模式
        touchingMode = calculateTouchingMode(touchX.toInt(), touchY.toInt())
        touchingInsideRect = rectCrop.contains(x.toInt(), y.toInt())
        if (mRectTouchedSelectChangeListener != null && mRectTouchedSelectChangeListener != null) {
            mRectTouchedSelectChangeListener!!.onSelectBegin()
        }
        if (rectChangeListener != null && rectChangeListener != null) {
            rectChangeListener!!.onRectChangeStarted()
        }
    }

    /**
     * Routes the per-event delta by mode group into a candidate rectangle. With a bound set, the
     * candidate is kept whole if both axes are valid. If only one axis is valid, that axis is
     * taken and the other keeps the old values. If neither is valid, nothing changes.
     */
    private fun handleActionMove(x: Float, y: Float) {
        val deltaX = (x - touchX).toInt()
        val dy = (y - touchY).toInt()
        val tempRect = Rect(rectCrop)
        val originDx = deltaX
        val originDy = dy
        touchX = x
        touchY = y
        if (originDx != 0 || originDy != 0) {
            if (isInCornerMode()) {
                // 计算四个角上的矫正
                calculateRectInCorner(tempRect, originDx, originDy)
            } else if (isInEdgeMode()) {
                // 计算四边的矫正
                calculateRectInEdge(tempRect, originDx, originDy)
            } else if (isInMoveMode()) {
                // 在命中框内的矫正
                calculateRectInInside(tempRect, originDx, originDy)
            }
            // Keeps left ≤ right and top ≤ bottom before validation and commit.
            tempRect.sort()

            if (rectSelectBound == null) {
                // 普通图片模式，没有限制
                updateRect(tempRect)
            } else if (!isRectHeightValid(tempRect)
                || !isRectWidthValid(tempRect)
            ) {
                // 只用限制X /Y坐标这种场景矫正位置
                if (isRectHeightValid(tempRect)) {
                    val rectY = Rect(
                        rectCrop.left,
                        tempRect.top,
                        rectCrop.right,
                        tempRect.bottom
                    )
                    updateRect(rectY)
                } else if (isRectWidthValid(tempRect)) {
                    val rectX = Rect(
                        tempRect.left,
                        rectCrop.top,
                        tempRect.right,
                        rectCrop.bottom
                    )
                    updateRect(rectX)
                }
            } else {
                updateRect(tempRect)
            }
            invalidate()
        }
    }

    /**
     * Corrects the rectangle first, then resyncs the working edges to the corrected values so the
     * next drag starts from them. onSelectEnd fires only if the gesture changed the rectangle;
     * onRectChangeFinished fires always.
     */
    private fun handleActionUp() {
        checkBounds()
        initRectValue()
        if (mRectTouchedSelectChangeListener != null && rectChanged &&
            mRectTouchedSelectChangeListener != null
        ) {
            mRectTouchedSelectChangeListener!!.onSelectEnd()
        }
        if (rectChangeListener != null && rectChangeListener != null) {
            rectChangeListener!!.onRectChangeFinished()
        }
    }

    /**
     * 裁剪框上边界的额外边距，包含刘海区域时为 0
     */
    private fun getRectTopExtraBound(): Int {
        return if (noHairScreen) 0 else NotchSupportUtil.getNotchHeight()
    }

    /**
     * 加载浮动角标图片
     */
    private fun loadCornerDrawable() {
        floatCornerDrawable = ResourceUtil.getDrawable(DrawableIds.floatCorner)
    }

    /**
     * Must run after layoutImage has set the drawable bounds.
     */
    private fun initImgValue() {
        // 为了判断左右边界，或者上下边界
        val drawable = mDrawable
        if (drawable != null) {
            val drawableImgRect = drawable.bounds
            imgTop = drawableImgRect.top
            imgBottom = drawableImgRect.bottom
            imgLeft = drawableImgRect.left
            imgRight = drawableImgRect.right
        }
    }

    /**
     * Copies rectCrop into the working edges that the adjust functions accumulate into.
     */
    private fun initRectValue() {
        val rect = rectCrop
        if (rect == null) {
            Logger.logDebug(TAG, "initRectValue: mRect is null")
            return
        }
        rectRectTop = rect.top
        rectRectButtom = rect.bottom
        rectRectRight = rect.right
        rectRectLeft = rect.left
    }

    /**
     * Intrinsic width divided by the given ratio, passed through adaptColumnWidth; 0 without a
     * drawable.
     */
    private fun getRectWidthRatioInApp(ratioWithPad: Float): Int {
        return if (mDrawable != null) ScreenUtil.adaptColumnWidth((mDrawable!!.intrinsicWidth / ratioWithPad).toInt()) else 0
    }

    /**
     * Intrinsic height divided by the given ratio, passed through adaptColumnWidth; 0 without a
     * drawable.
     */
    private fun getRectHeightRatioInApp(ratioWithPad: Float): Int {
        return if (mDrawable != null) ScreenUtil.adaptColumnWidth((mDrawable!!.intrinsicHeight / ratioWithPad).toInt()) else 0
    }

    /**
     * Used when both ratios lie on the same side of 1. Ratios within 0.002 keep the view size.
     * Otherwise the dimension with the larger ratio keeps the view size and the other is scaled by
     * that ratio. For example, with width ratio 2.0 and height ratio 1.5, the height becomes the
     * adapted intrinsic height / 2.0.
     */
    private fun getBothLargeOrSmallRectRatios(
        paramWidth: Float,
        paramHeight: Float,
        ratioWidth: Float,
        ratioHeight: Float
    ): FloatArray {
        Logger.logDebug(TAG, "getBothLargeOrSmallRectRatios:" + abs(ratioHeight - ratioWidth))
        var newWidth = paramWidth
        var newHeight = paramHeight
        // 两边比例一致，不需要矫正
        if (abs(ratioHeight - ratioWidth) < 0.002f) {
            newWidth = paramWidth
            newHeight = paramHeight
        } else if (ratioHeight > ratioWidth) {
            newWidth =
                getRectWidthRatioInApp(ratioHeight).toFloat()
        } else {
            newHeight =
                getRectHeightRatioInApp(ratioWidth).toFloat()
        }
        val ret = FloatArray(2)
        ret[0] = newWidth
        ret[1] = newHeight
        return ret
    }

    /**
     * 获取新的矩形宽高，按照ratio比例缩放宽高
     */
    private fun getRectRatios(
        paramWidth: Float,
        paramHeight: Float,
        ratioWidth: Float,
        ratioHeight: Float
    ): FloatArray {
        var newWidth = paramWidth
        var newHeight = paramHeight
        Logger.logDebug(
            TAG,
            "getRectRatios :" + abs(ratioHeight - ratioWidth)
        )
        if (ratioHeight >= 1f && ratioWidth <= 1f) {
            newWidth = getRectWidthRatioInApp(ratioHeight).toFloat()
        } else if (ratioHeight <= 1f && ratioWidth >= 1f) {
            newHeight = getRectHeightRatioInApp(ratioWidth).toFloat()
        } else {
            return getBothLargeOrSmallRectRatios(paramWidth, paramHeight, ratioWidth, ratioHeight)
        }
        val ret = floatArrayOf(0f, 0f)
        ret[0] = newWidth
        ret[1] = newHeight
        return ret
    }

    /**
     * Returns rectCrop itself, not a copy, when the offset is 0, so callers must not change it.
     * Otherwise the rectangle grows by the offset, and edges are clipped to 0 and the display size
     * only while clampToBounds is set. For example, left 10 with offset 24 gives -14, or 0 when
     * clamped.
     */
    private fun getFloatingCornerRect(): Rect {
        // 未设置角标外扩宽度时直接使用裁剪框
        if (dilateFrameOffset == 0) {
            return rectCrop
        }

        val screenWidth = BaseAppUtil.getDisplayWidthPixels()
        val screenHeight = BaseAppUtil.getDisplayHeightPixels()

        val actualBoundary = rectCrop
        val left = if (actualBoundary.left - dilateFrameOffset < 0 && clampToBounds) {
            0
        } else {
            actualBoundary.left - dilateFrameOffset
        }
        val right = if (actualBoundary.right + dilateFrameOffset > screenWidth && clampToBounds) {
            screenWidth
        } else {
            actualBoundary.right + dilateFrameOffset
        }
        val top = if (actualBoundary.top - dilateFrameOffset < 0 && clampToBounds) {
            0
        } else {
            actualBoundary.top - dilateFrameOffset
        }
        val bottom = if (actualBoundary.bottom + dilateFrameOffset > screenHeight && clampToBounds) {
            screenHeight
        } else {
            actualBoundary.bottom + dilateFrameOffset
        }
        return Rect(left, top, right, bottom)
    }

    private fun getRectBottomExtraBound(): Int {
        return rectBottomExtraBoundToPx
    }

    /**
     * Each case moves one side from its working value and takes the other three from rectCrop.
     */
    private fun calculateRectInEdge(inOutRect: Rect, dx: Int, dy: Int) {
        when (touchingMode) {
            TOUCH_MODE_TOP_EDGE -> {
                adjustRectTop(dy)
                inOutRect[rectCrop.left, rectRectTop, rectCrop.right] = rectCrop.bottom
            }
            TOUCH_MODE_BOTTOM_EDGE -> {
                adjustRectButtom(dy)
                inOutRect[rectCrop.left, rectCrop.top, rectCrop.right] = rectRectButtom
            }
            TOUCH_MODE_RIGHT_EDGE -> {
                adjustRectRight(dx)
                inOutRect[rectCrop.left, rectCrop.top, rectRectRight] = rectCrop.bottom
            }
            TOUCH_MODE_LEFT_EDGE -> {
                adjustRectLeft(dx)
                inOutRect[rectRectLeft, rectCrop.top, rectCrop.right] = rectCrop.bottom
            }
            else -> {}
        }
    }

    /**
     * Only an INSIDE drag that began inside rectCrop translates the rectangle; INSIDE_OUTSIDE only
     * logs.
     */
    private fun calculateRectInInside(inOutRect: Rect, dx: Int, dy: Int) {
        when (touchingMode) {
            TOUCH_MODE_INSIDE -> if (touchingInsideRect) {
                inOutRect.offset(dx, dy)
            }
            TOUCH_MODE_INSIDE_OUTSIDE -> Logger.logInfo(TAG, "edge move out")
            else -> {}
        }
    }

    /**
     * Each corner moves its two sides from the working values and keeps the opposite two from
     * rectCrop; the call order does not matter because each call changes a different edge.
     */
    private fun calculateRectInCorner(inOutRect: Rect, dx: Int, dy: Int) {
        when (touchingMode) {
            TOUCH_MODE_TOP_LEFT -> {
                adjustRectTop(dy)
                adjustRectLeft(dx)
                inOutRect[rectRectLeft, rectRectTop, rectCrop.right] = rectCrop.bottom
            }
            TOUCH_MODE_TOP_RIGHT -> {
                adjustRectRight(dx)
                adjustRectTop(dy)
                inOutRect[rectCrop.left, rectRectTop, rectRectRight] = rectCrop.bottom
            }
            TOUCH_MODE_BOTTOM_LEFT -> {
                adjustRectLeft(dx)
                adjustRectButtom(dy)
                inOutRect[rectRectLeft, rectCrop.top, rectCrop.right] = rectRectButtom
            }
            TOUCH_MODE_BOTTOM_RIGHT -> {
                adjustRectRight(dx)
                adjustRectButtom(dy)
                inOutRect[rectCrop.left, rectCrop.top, rectRectRight] = rectRectButtom
            }
            else -> {}
        }
    }

    /**
     * Does nothing when the rectangle is equal, so rectChanged and the change flags move only on a
     * real change.
     */
    private fun updateRect(rect: Rect) {
        Logger.logInfo(
            TAG,
            "updateRect new rect : $rect" + " old rect : " + rectCrop
        )
        if (rect != rectCrop) {
            isRectMoved(rect)
            rectCrop.set(rect)
        }
    }

    /**
     * Clamps the passed rectangle in place, so a caller's Rect may be modified. A real change
     * fires onRectChangeStarted and onRectChangeFinished back to back.
     */
    private fun updateRectAndIdentifySizeOrPosition(rect: Rect) {
        Logger.logInfo(
            TAG,
            "updateRectAndIdentify new rect : $rect" + " old rect : " + rectCrop
        )
        clampToBounds(rect)
        if (rect != rectCrop) {
            isRectMoved(rect)
            rectCrop.set(rect)
            if (rectChangeListener != null) {
                if (rectChangeListener != null) {
                    rectChangeListener!!.onRectChangeStarted()
                }
                if (rectChangeListener != null) {
                    rectChangeListener!!.onRectChangeFinished()
                }
            }
        }
    }

    /**
     * Intersects in place with the bound; Rect.intersect leaves the rectangle unchanged when there
     * is no overlap. The name matches the field, and Kotlin tells them apart by the call syntax.
     */
    private fun clampToBounds(rect: Rect) {
        val bound = rectSelectBound
        if (bound != null) {
            rect.intersect(
                bound.cropWidth, bound.cropHeight, bound.maxWidth,
                bound.maxHeight
            )
        }
    }

    /**
     * Renders the drawable into an RGB_565 bitmap that reaches from the origin to the crop
     * rectangle's right and bottom edges. It then cuts out the crop area, scaled by the
     * bitmapDisplayRect/srcRect width ratio. It returns null when either size is invalid or the
     * cache is empty.
     */
    fun getCropImage(): Bitmap? {
        var croppedBitmap: Bitmap? = null
        var bitmapCache: Bitmap?

        try {
            bitmapCache = Bitmap.createBitmap(
                (rectCrop.width()
                    + rectCrop.left),
                (rectCrop.height()
                    + rectCrop.top),
                Bitmap.Config.RGB_565
            )
        } catch (e: IllegalArgumentException) {
            Logger.logError(TAG, "getCropImage: width and height must be > 0" + e.message)
            bitmapCache = null
        }
        if (BitmapUtil.isEmptyBitmap(bitmapCache)) {
            return null
        }
        val cache = bitmapCache
        if (cache != null) {
            val map = Canvas(cache)
            mDrawable?.draw(map)
        }
        val matrix = Matrix()
        val croppedImageWidth = (
            bitmapDisplayRect.width().toFloat()
                / srcRect.width()
            )
        matrix.postScale(croppedImageWidth, croppedImageWidth)
        if (cache != null) {
            try {
                croppedBitmap = Bitmap.createBitmap(
                    cache, rectCrop.left,
                    (rectCrop.top),
                    rectCrop.width(),
                    (rectCrop.height()),
                    matrix,
                    true
                )
            } catch (e: IllegalArgumentException) {
                Logger.logError(TAG, "getCropImage: x + width must be <= bitmap.width()" + e.message)
                return null
            }
        }
        cache?.recycle()
        return croppedBitmap
    }

    /**
     * Clears the marks that tell whether the rect was moved or resized after touch
     */
    fun clearChangeMark() {
        sizeChanged = false
        positionMoved = false
    }

    /**
     * 设置裁剪框位置
     */
    fun setCropRect(rect: Rect?) {
        if (rect != null) {
            updateRectAndIdentifySizeOrPosition(rect)
        }
        clearChangeMark()
        initRectValue()
        clampToBounds = true
    }

    /**
     * 不显示裁剪框时返回 null
     */
    val cropRect: Rect?
        get() = if (!showClipRect) {
            null
        } else rectCrop

    /**
     * 获取裁剪框移动的类型，有三种可能：
     * 1、仅位置改变(拖动裁剪框边框或者拖动整个裁剪框，裁剪框的宽高没有改变)
     * 2、仅大小改变(也就是拖动四个四个角中的一个调整裁剪框尺寸（rect宽高不一定相同）)
     * 3、位置大小同时改变
     */
    val rectMovingType: String
        get() {
            // Also returns SIZE when neither flag is set.
            if (positionMoved && sizeChanged) {
                return SIZE_POSITION
            }
            return if (positionMoved) {
                POSITION
            } else SIZE
        }

    /**
     * 裁剪框改变监听
     */
    interface RectChangeListener {
        /**
         * 裁图改变开始监听
         */
        fun onRectChangeStarted()

        /**
         * 裁图改变结束监听
         */
        fun onRectChangeFinished()
    }

    /**
     * onSelectBegin fires on every ACTION_DOWN with the frame shown; onSelectEnd fires on
     * ACTION_UP only if the rectangle changed.
     */
    interface RectTouchSelectChangeListener {
        /**
         * 裁图选择开始监听
         */
        fun onSelectBegin()

        /**
         * 裁图选择结束监听
         */
        fun onSelectEnd()
    }

    /**
     * Replaces any earlier listener.
     */
    fun setRectChangeListener(listener: RectChangeListener) {
        this.rectChangeListener = listener
    }

    /**
     * 设置裁剪框外的遮罩色，小于 0 时使用默认的0x33000000（20%不透明度的黑色）
     */
    fun setCustomMaskColor(color: Int) {
        maskDrawColor = color
    }

    /**
     * 设置的边框更加偏外部，可理解为对边框的大小矫正
     */
    fun setCornerWidth(offsetWidth: Int) {
        // A larger offset also enlarges the corner hit zones, since they are a quarter of the
        // floating corner rectangle.
        dilateFrameOffset = offsetWidth
    }

    /**
     * Checks in priority order: corners, then edges, then inside the frame, else INSIDE_OUTSIDE.
     * drawableTopLeftWidth takes touchHeight and drawableTopLeftHeight takes touchWidth. For
     * example, a 400×600 floating rectangle with an 80 px touch size gives corner zones of
     * 100×150.
     */
    private fun calculateTouchingMode(x: Int, y: Int): Int {
        val bounds = cropFrameDrawable?.bounds
        mDrawableBounds = bounds
        if (bounds != null) {
            frameLeft = bounds.left
            frameRight = bounds.right
            frameTop = bounds.top
            frameBottom = bounds.bottom
        }
        val frameDrawable = cropFrameDrawable
        if (frameDrawable != null) {
            drawableTopLeftWidth = frameDrawable.touchHeight
            drawableTopLeftHeight = frameDrawable.touchWidth
        }

        // 四角的触摸范围取浮动框宽高的 1/4，且不小于触摸图标大小
        val floatingCornerRect = getFloatingCornerRect()
        drawableTopRightWidth =
            (floatingCornerRect.width() / 4).coerceAtLeast(drawableTopLeftWidth)
        drawableTopRightHeight =
            (floatingCornerRect.height() / 4).coerceAtLeast(drawableTopLeftHeight)

        var touchMode: Int
        if (isTopInLeftCorner(x, y)) {
            touchMode = TOUCH_MODE_TOP_LEFT
        } else if (isTopInRightCorner(x, y)) {
            touchMode = TOUCH_MODE_TOP_RIGHT
        } else if (isBottomInLeftCorner(x, y)) {
            touchMode = TOUCH_MODE_BOTTOM_LEFT
        } else if (isBottomInRightCorner(x, y)) {
            touchMode = TOUCH_MODE_BOTTOM_RIGHT
        } else if (isTopEdge(x, y)) {
            touchMode = TOUCH_MODE_TOP_EDGE
        } else if (isBottompEdge(x, y)) {
            touchMode = TOUCH_MODE_BOTTOM_EDGE
        } else if (isLeftEdge(x, y)) {
            touchMode = TOUCH_MODE_LEFT_EDGE
        } else if (isRightEdge(x, y)) {
            touchMode = TOUCH_MODE_RIGHT_EDGE
        } else if (mDrawableBounds?.contains(x, y) == true) {
            touchMode = TOUCH_MODE_INSIDE
        } else {
            touchMode = TOUCH_MODE_INSIDE_OUTSIDE
        }
        return touchMode
    }

    companion object {
        private const val TAG = "CropImageView"

        /**
         * Values returned by rectMovingType.
         */
        private const val SIZE = "size"
        private const val POSITION = "position"

        private const val SIZE_POSITION = "size_position"

        /**
         * Default minimum crop width and height in pixels.
         */
        private const val MIN_RECT_WIDTH = 200

        // Touch mode constants
        private const val TOUCH_MODE_OUTSIDE = 11
        private val DEFAULT_MASK_COLOR = Color.argb(0x33, 0, 0, 0)

        /**
         * Touch modes are distinct ints compared only for equality.
         */
        private const val TOUCH_MODE_TOP_LEFT = 1
        private const val TOUCH_MODE_TOP_RIGHT = 2
        private const val TOUCH_MODE_BOTTOM_LEFT = 3
        private const val TOUCH_MODE_BOTTOM_RIGHT = 4
        private const val TOUCH_MODE_TOP_EDGE = 5
        private const val TOUCH_MODE_BOTTOM_EDGE = 6
        private const val TOUCH_MODE_RIGHT_EDGE = 7
        private const val TOUCH_MODE_LEFT_EDGE = 8
        private const val TOUCH_MODE_INSIDE = 9
        private const val TOUCH_MODE_INSIDE_OUTSIDE = 10
    }
}
