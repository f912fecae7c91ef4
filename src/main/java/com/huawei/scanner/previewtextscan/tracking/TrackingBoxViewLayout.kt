/*
 * Draws a tracking frame over a camera view: a dimmed overlay with a clear rotated rectangle cut
 * out, outlined by four rounded corner strokes. updateTrackingData stores new corner points and an
 * optional background bitmap, then requests a redraw. Each onDraw turns a snapshot of those points
 * into a box and compares the box id with the last one seen. From that, it picks one of several
 * animations: fade-in for the first box, a slide between boxes, a plain grey fill, or a fade-out.
 * Animation progress is measured in milliseconds since the id last changed.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.scanner.previewtextscan.PreviewTextScanColors
import com.huawei.scanner.previewtextscan.PreviewTextScanDimens

class TrackingBoxViewLayout(context: Context, attr: AttributeSet) : RelativeLayout(context, attr) {

    init {
        // ViewGroups skip onDraw by default; without this, nothing here would be painted.
        setWillNotDraw(false)
    }

    /**
     * updateRect shifts the ids when a new one arrives, and onDraw treats an id of 0 as meaning
     * there is no box.
     */
    private var previousRectId: Long = 0

    private var currentRectId: Long = 0

    /**
     * Reset on every id change and shared by the fade-in, shrink and slide timings.
     */
    private var animationStartTime: Long = 0

    private var backgroundBitmap: Bitmap? = null

    /**
     * Written by updateTrackingData and read in onDraw only through a copy().
     */
    internal val trackingData = TrackingPointWrapperData(PointF(), PointF(), PointF(), PointF())

    /**
     * The box as last drawn; it is kept so the next id change starts its slide from where the box
     * actually was.
     */
    private val currentBox = TrackingRectData()

    /**
     * Snapshot of currentBox taken when the id changes; it is the starting point of the slide.
     */
    private val fadeOutBox = TrackingRectData()

    /**
     * Latest box from the tracking data, copied on every frame, unclamped.
     */
    private val targetBox = TrackingRectData()

    /**
     * Alpha is rewritten on every draw by the fade-in, slide or clear steps, so it carries no
     * state between frames.
     */
    private val trackingPaint: Paint by lazy {
        val lineWidth = this.context.resources.getDimension(PreviewTextScanDimens.trackingStrokeWidth)
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = lineWidth
            setShadowLayer(trackingShadowElevation, 0.0f, 0.0f, trackingShadowColor)
        }
    }

    private val trackingRadiusLength: Float by lazy {
        this.context.resources.getDimension(PreviewTextScanDimens.trackingRadiusLength)
    }

    private val trackingCornerLength: Float by lazy {
        this.context.resources.getDimension(PreviewTextScanDimens.trackingCornerLength)
    }

    private val trackingShadowColor: Int by lazy {
        this.context.getColor(PreviewTextScanColors.trackingShadow)
    }

    private val trackingShadowElevation: Float by lazy {
        this.context.resources.getDimension(PreviewTextScanDimens.trackingShadowElevation)
    }

    private val minTracking: Float by lazy {
        this.context.resources.getDimension(PreviewTextScanDimens.minTracking)
    }

    private val grayBackgroundColor: Int by lazy {
        this.context.getColor(PreviewTextScanColors.grayBackground)
    }

    private val grayBackgroundPaint: Paint by lazy {
        Paint().apply { color = grayBackgroundColor }
    }

    /**
     * Leaves at least minTracking of gap between the two corner strokes on each edge, since each
     * corner takes trackingCornerLength from each of its edges.
     */
    private val minTrackingBoxDistance: Float by lazy {
        minTracking + 2 * trackingCornerLength
    }

    internal fun readTrackingCornerLength(): Float = trackingCornerLength

    internal fun readMinTracking(): Float = minTracking

    internal fun readTrackingShadowElevation(): Float = trackingShadowElevation

    internal fun readTrackingShadowColor(): Int = trackingShadowColor

    private fun addArc(
        left: Float,
        top: Float,
        right: Float,
        bottom: Float,
        startAngle: Float,
        path: Path,
        maskPath: Path
    ) {
        // With forceMoveTo set to false, arcTo first draws a line from the current point to the
        // arc start, so both paths stay joined.
        path.arcTo(left, top, right, bottom, startAngle, 90.0f, false)
        maskPath.arcTo(left, top, right, bottom, startAngle, 90.0f, false)
    }

    private fun updateRect(trackingRectData: TrackingRectData) {
        // Only a change of id restarts the animation clock; a moving box with the same id just
        // updates targetBox.
        if (currentRectId != trackingRectData.id) {
            Logger.logInfo("TrackingBoxViewLayout", "new rect id ${trackingRectData.id}")
            previousRectId = currentRectId
            currentRectId = trackingRectData.id
            fadeOutBox.copyFrom(currentBox)
            animationStartTime = System.currentTimeMillis()
        }
        targetBox.copyFrom(trackingRectData)
    }

    private fun clampMinDistance(trackingRectData: TrackingRectData) {
        val rectHeight = trackingRectData.rectHeight
        // Mutates the passed box in place; targetBox already holds the unclamped size.
        trackingRectData.rectWidth = Math.max(trackingRectData.rectWidth, minTrackingBoxDistance)
        trackingRectData.rectHeight = Math.max(rectHeight, minTrackingBoxDistance)
    }

    private fun createBoxFromTrackingData(trackingPointWrapperData: TrackingPointWrapperData): TrackingRectData {
        // Uses the top-edge length, the left-edge length and the midpoint of the diagonal. For
        // example, corners at (0,0), (100,0), (0,50) and (100,50) give lengths 100 and 50 and a
        // centre of (50,25).
        if (trackingPointWrapperData.isValid()) {
            val pointF = PointF(
                (trackingPointWrapperData.leftTopPoint.x + trackingPointWrapperData.rightBottomPoint.x) / 2.0f,
                (trackingPointWrapperData.leftTopPoint.y + trackingPointWrapperData.rightBottomPoint.y) / 2.0f
            )
            return TrackingRectData(
                TrackingResultData.distance(trackingPointWrapperData.leftTopPoint, trackingPointWrapperData.rightTopPoint),
                TrackingResultData.distance(trackingPointWrapperData.leftTopPoint, trackingPointWrapperData.leftBottomPoint),
                pointF,
                trackingPointWrapperData.rotation,
                true,
                trackingPointWrapperData.id
            )
        }
        // Invalid points yield a default box, so the id that onDraw compares comes from
        // TrackingRectData's defaults.
        return TrackingRectData()
    }

    /**
     * Scales from 1.1 at progress 0 down to 1.0 at progress 1, so a new box appears slightly
     * larger and then settles.
     */
    private fun shrinkCurve(progress: Float): Float {
        return 1.1f - cubicBezier(0.0f, 0.1f, 0.0f, 0.1f, progress)
    }

    /**
     * Rises from 0 to 1 almost linearly; at progress 0.5 it gives 0.5, which is alpha 127 at 125
     * ms.
     */
    private fun fadeInCurve(progress: Float): Float {
        return cubicBezier(0.0f, 1.0f, 0.33f, 0.67f, progress)
    }

    // Ease-out interpolation between two points
    private fun interpolatePoint(start: PointF, end: PointF, progress: Float): PointF {
        // Moves fast at first and slows down; at progress 0.5 the factor is 0.75, so the point is
        // three quarters of the way.
        val factor = 1.0f - ((1.0f - progress) * (1.0f - progress))
        return PointF(start.x + ((end.x - start.x) * factor), start.y + ((end.y - start.y) * factor))
    }

    /**
     * Starts a new stroke on path but draws a line on maskPath. This way the corner strokes stay
     * separate while the mask traces one continuous outline.
     */
    private fun moveToLine(x: Float, y: Float, path: Path, maskPath: Path) {
        path.moveTo(x, y)
        maskPath.lineTo(x, y)
    }

    private fun addLineTo(x: Float, y: Float, path: Path, maskPath: Path) {
        path.lineTo(x, y)
        maskPath.lineTo(x, y)
    }

    private fun startSubpath(x: Float, y: Float, path: Path, maskPath: Path) {
        path.moveTo(x, y)
        maskPath.moveTo(x, y)
    }

    /**
     * Slides the box centre from fadeOutBox to targetBox over 450 ms, while size and angle jump
     * straight to the target.
     */
    private fun animateTranslation(canvas: Canvas) {
        trackingPaint.alpha = 255
        val currentTimeMillis = System.currentTimeMillis() - animationStartTime
        val trackingRectData = TrackingRectData()
        trackingRectData.copyFrom(currentBox)
        // For example, at 225 ms the progress is 0.5, so the centre is three quarters of the way
        // to the target.
        if (currentTimeMillis < 450) {
            Logger.logDebug("TrackingBoxViewLayout", "animation translate doing")
            val interpolatePoint = interpolatePoint(fadeOutBox.centerPoint, targetBox.centerPoint, currentTimeMillis.toFloat() / 450.0f)
            trackingRectData.centerPoint.x = interpolatePoint.x
            trackingRectData.centerPoint.y = interpolatePoint.y
            trackingRectData.rectHeight = targetBox.rectHeight
            trackingRectData.rectWidth = targetBox.rectWidth
            trackingRectData.degree = targetBox.degree
        } else {
            Logger.logDebug("TrackingBoxViewLayout", "animation translate done")
            trackingRectData.copyFrom(targetBox)
        }
        // Stored so that a further id change mid-slide starts from the position drawn here.
        currentBox.copyFrom(trackingRectData)
        drawTrackingBox(canvas, trackingRectData)
    }

    private fun applyShrink(trackingRectData: TrackingRectData) {
        val currentTimeMillis = System.currentTimeMillis() - animationStartTime
        // Applies only during the first 250 ms; at 0 ms the box is 10 percent larger, and at 250
        // ms or later the size is left unchanged.
        if (currentTimeMillis < 250) {
            val shrinkCurve = shrinkCurve(currentTimeMillis.toFloat() / 250.0f)
            Logger.logInfo("TrackingBoxViewLayout", "a new value $shrinkCurve")
            trackingRectData.rectWidth = trackingRectData.rectWidth * shrinkCurve
            trackingRectData.rectHeight = trackingRectData.rectHeight * shrinkCurve
        }
    }

    private fun addBottomRightCorner(rectF: RectF, path: Path, maskPath: Path) {
        // Each corner draws a short edge line, a quarter arc of trackingRadiusLength, and a second
        // short edge line; each line reaches trackingCornerLength from the corner.
        val lineStart = rectF.bottom - trackingCornerLength
        val arcStart = rectF.bottom - trackingRadiusLength
        val arcEnd = rectF.right - trackingRadiusLength
        val lineEnd = rectF.right - trackingCornerLength
        val diameter = 2 * trackingRadiusLength
        moveToLine(rectF.right, lineStart, path, maskPath)
        addLineTo(rectF.right, arcStart, path, maskPath)
        val right = rectF.right
        val bottom = rectF.bottom
        addArc(right - diameter, bottom - diameter, right, bottom, 0.0f, path, maskPath)
        moveToLine(arcEnd, rectF.bottom, path, maskPath)
        addLineTo(lineEnd, rectF.bottom, path, maskPath)
    }

    private fun addTopRightCorner(rectF: RectF, path: Path, maskPath: Path) {
        val lineStart = rectF.right - trackingCornerLength
        val arcStart = rectF.right - trackingRadiusLength
        val arcEnd = rectF.top + trackingRadiusLength
        val lineEnd = rectF.top + trackingCornerLength
        val diameter = 2 * trackingRadiusLength
        moveToLine(lineStart, rectF.top, path, maskPath)
        addLineTo(arcStart, rectF.top, path, maskPath)
        val right = rectF.right
        val top = rectF.top
        addArc(right - diameter, top, right, top + diameter, 270.0f, path, maskPath)
        moveToLine(rectF.right, arcEnd, path, maskPath)
        addLineTo(rectF.right, lineEnd, path, maskPath)
    }

    private fun drawTrackingBox(canvas: Canvas, trackingRectData: TrackingRectData) {
        val rectHeight = trackingRectData.rectHeight
        // Clamped again here, so callers that pass an unclamped box, such as the slide animation,
        // still get the minimum size.
        val boxWidth = Math.max(trackingRectData.rectWidth, minTrackingBoxDistance)
        val boxHeight = Math.max(rectHeight, minTrackingBoxDistance)
        val centerX = trackingRectData.centerPoint.x
        val centerY = trackingRectData.centerPoint.y
        val degree = trackingRectData.degree
        val viewCenterX = (width / 2).toFloat()
        val viewCenterY = (height / 2).toFloat()
        // Builds the rect around the view centre first so the rotation pivots on a fixed point,
        // then shifts it to the real centre.
        val rectF = RectF(
            viewCenterX - (boxWidth / 2),
            viewCenterY - (boxHeight / 2),
            viewCenterX + (boxWidth / 2),
            viewCenterY + (boxHeight / 2)
        )
        val path = Path()
        val maskPath = Path()
        addTopLeftCorner(rectF, path, maskPath)
        addTopRightCorner(rectF, path, maskPath)
        addBottomRightCorner(rectF, path, maskPath)
        addBottomLeftCorner(rectF, path, maskPath)
        // Only the mask is closed: its moveToLine joins already trace the whole rounded outline.
        maskPath.close()
        val matrix = Matrix()
        // Rotation is applied before the offset; in the opposite order the box would spin around
        // the view centre instead of its own.
        matrix.postRotate(degree, viewCenterX, viewCenterY)
        path.transform(matrix)
        val offsetX = centerX - viewCenterX
        val offsetY = centerY - viewCenterY
        path.offset(offsetX, offsetY)
        val backgroundPath = Path()
        backgroundPath.moveTo(0.0f, 0.0f)
        backgroundPath.lineTo(width.toFloat(), 0.0f)
        backgroundPath.lineTo(width.toFloat(), height.toFloat())
        backgroundPath.lineTo(0.0f, height.toFloat())
        backgroundPath.close()
        maskPath.transform(matrix)
        maskPath.offset(offsetX, offsetY)
        // Subtracting the mask from a full-view rect leaves grey everywhere except inside the box.
        backgroundPath.op(maskPath, Path.Op.DIFFERENCE)
        canvas.drawPath(backgroundPath, grayBackgroundPaint)
        canvas.drawPath(path, trackingPaint)
    }

    private fun drawFadingIn(canvas: Canvas, trackingRectData: TrackingRectData) {
        val currentTimeMillis = System.currentTimeMillis() - animationStartTime
        if (currentTimeMillis < 250) {
            // For example, at 125 ms the alpha is about 127, and from 250 ms it stays at 255.
            trackingPaint.alpha = (fadeInCurve(currentTimeMillis.toFloat() / 250.0f) * 255).toInt()
        } else {
            trackingPaint.alpha = 255
        }
        applyShrink(trackingRectData)
        drawTrackingBox(canvas, trackingRectData)
    }

    private fun clearToGray(canvas: Canvas) {
        trackingPaint.alpha = 0
        // Covers the whole canvas, including any background bitmap drawn earlier, and hides the
        // stroke for later draws until alpha is set again.
        canvas.drawColor(grayBackgroundColor)
    }

    private fun drawBackgroundBitmap(canvas: Canvas) {
        val bitmap = backgroundBitmap
        // A recycled or empty bitmap is skipped, so only the overlay is drawn.
        if (bitmap != null && !bitmap.isRecycled && bitmap.width > 0 && bitmap.height > 0) {
            val matrix = Matrix()
            // Stretches each axis on its own to fill the canvas; for example, 480x640 on 1080x1440
            // scales both axes by 2.25.
            matrix.setScale(canvas.width.toFloat() / bitmap.width, canvas.height.toFloat() / bitmap.height)
            canvas.drawBitmap(bitmap, matrix, Paint())
        }
    }

    private fun addBottomLeftCorner(rectF: RectF, path: Path, maskPath: Path) {
        val lineStart = rectF.left + trackingCornerLength
        val arcStart = rectF.left + trackingRadiusLength
        val arcEnd = rectF.bottom - trackingRadiusLength
        val lineEnd = rectF.bottom - trackingCornerLength
        val diameter = 2 * trackingRadiusLength
        moveToLine(lineStart, rectF.bottom, path, maskPath)
        addLineTo(arcStart, rectF.bottom, path, maskPath)
        val left = rectF.left
        val bottom = rectF.bottom
        addArc(left, bottom - diameter, left + diameter, bottom, 90.0f, path, maskPath)
        moveToLine(rectF.left, arcEnd, path, maskPath)
        addLineTo(rectF.left, lineEnd, path, maskPath)
    }

    fun updateTrackingData(newTrackingData: TrackingPointWrapperData, bitmap: Bitmap?) {
        // The data is copied rather than referenced, and postInvalidate lets this be called from a
        // non-UI thread.
        trackingData.copyFrom(newTrackingData)
        backgroundBitmap = bitmap
        postInvalidate()
    }

    // Cubic Bezier value at t with control values p0, p1, p2, p3
    private fun cubicBezier(p0: Float, p3: Float, p1: Float, p2: Float, t: Float): Float {
        // The second argument is p3, the end value, so callers pass the start and end values
        // first.
        val inverse = 1.0f - t
        val inverseSquared = inverse * inverse
        val squared = t * t
        return (inverse * inverseSquared * p0) + (inverseSquared * 3.0f * t * p1) + (3.0f * squared * inverse * p2) + (squared * t * p3)
    }

    private fun addTopLeftCorner(rectF: RectF, path: Path, maskPath: Path) {
        val lineStart = rectF.top + trackingCornerLength
        val arcStart = rectF.top + trackingRadiusLength
        val arcEnd = rectF.left + trackingRadiusLength
        val lineEnd = rectF.left + trackingCornerLength
        val diameter = 2 * trackingRadiusLength
        // This is the only corner that starts both paths with moveTo, so it must be added first.
        // The later corners extend maskPath with lines.
        startSubpath(rectF.left, lineStart, path, maskPath)
        addLineTo(rectF.left, arcStart, path, maskPath)
        val left = rectF.left
        val top = rectF.top
        addArc(left, top, left + diameter, top + diameter, 180.0f, path, maskPath)
        moveToLine(arcEnd, rectF.top, path, maskPath)
        addLineTo(lineEnd, rectF.top, path, maskPath)
    }

    override fun onDraw(canvas: Canvas?) {
        Logger.logDebug("TrackingBoxViewLayout", "onDraw start")
        super.onDraw(canvas)
        if (canvas == null) {
            return
        }
        // Works on a snapshot so that a concurrent updateTrackingData cannot change the points
        // during this draw.
        val createBoxFromTrackingData = createBoxFromTrackingData(trackingData.copy())
        updateRect(createBoxFromTrackingData)
        // Runs after updateRect so that targetBox keeps the unclamped size and only this frame's
        // box is enlarged.
        clampMinDistance(createBoxFromTrackingData)
        drawBackgroundBitmap(canvas)
        // The first box after none (previous id 0) fades in and shrinks; this branch repeats on
        // later frames until a second id arrives.
        if (previousRectId == 0L && currentRectId != 0L) {
            Logger.logDebug("TrackingBoxViewLayout", "animation in")
            drawFadingIn(canvas, createBoxFromTrackingData)
            currentBox.copyFrom(targetBox)
        } else if (previousRectId == 0L || currentRectId != 0L) {
            val previousId = previousRectId
            // The slide runs while the previous and current ids differ. After 450 ms it keeps
            // drawing targetBox until the ids change again.
            if (previousId != 0L && currentRectId != 0L && previousId != currentRectId) {
                Logger.logDebug("TrackingBoxViewLayout", "animation translate")
                animateTranslation(canvas)
            } else {
                Logger.logDebug("TrackingBoxViewLayout", "animation do nothing")
                // No box is drawn here, and the grey fill hides the background bitmap.
                canvas.drawColor(grayBackgroundColor)
            }
        } else {
            // The box disappeared after a box was shown; currentBox reverts to the box shown when
            // the id last changed.
            Logger.logDebug("TrackingBoxViewLayout", "animation out")
            clearToGray(canvas)
            currentBox.copyFrom(fadeOutBox)
        }
        Logger.logDebug("TrackingBoxViewLayout", "onDraw end")
    }
}
