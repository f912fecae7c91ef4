/*
 * Computes corrective offsets that keep a zoomed image rectangle aligned with its parent view on
 * each axis independently. getEdgeOffset clamps a pending drag offset so no gap opens at an edge.
 * getCenterOffset computes the shift that snaps an oversized image back to the edges or centers an
 * undersized one. getFitScale picks the scale that fits the raw image into the parent.
 */
package com.huawei.base.ui.widget.gesture.calculator

import android.graphics.PointF
import android.graphics.RectF
import com.huawei.base.ui.widget.gesture.state.BoundaryState
import com.huawei.base.ui.widget.gesture.state.ImageBoundState
import kotlin.math.min

class DefaultBoundaryCalculator : BoundaryCalculator {
    override fun getEdgeOffset(boundaryState: BoundaryState): PointF {
        var offsetX: Float = boundaryState.offsetX
        var offsetY: Float = boundaryState.offsetY
        val zoomedImageArea: RectF = boundaryState.ZoomedImageArea
        // When the image is narrower than the parent, the horizontal drag is dropped entirely, and
        // centering is left to getCenterOffset.
        if (zoomedImageArea.width() < boundaryState.parentViewWidth) { // 视图宽度小于控件宽
            offsetX = 0f // 横向不偏移
        } else {
            // Example: parent width 1000, rect from -50 to 1450, requested offsetX 80. Since -50 +
            // 80 = 30 > 0, the offset becomes 50, which puts the left edge exactly at 0. If the
            // left edge is already at or past 0, the offset becomes 0.
            if (zoomedImageArea.left + offsetX > 0) {
                // 1. 放大后的图片左边已经偏移到控件中间了，要往回偏移
                offsetX = if (zoomedImageArea.left < 0) -zoomedImageArea.left else 0f
            }else if (zoomedImageArea.right + offsetX < boundaryState.parentViewWidth) {
                // 2 放大后的图片右边已经偏移到控件中间了,要偏移回来
                offsetX = if (zoomedImageArea.right > boundaryState.parentViewWidth) {
                    // Example: same rect with offsetX -500. The right edge would land at 950 <
                    // 1000, so the offset becomes 1000 - 1450 = -450, which puts the right edge
                    // exactly at 1000.
                    boundaryState.parentViewWidth - zoomedImageArea.right
                } else {
                    0f
                }
            }
            // 情况1和2互斥，最多只会触发一种
        }
        if (zoomedImageArea.height() < boundaryState.parentViewHeight) { // 视图高度小于控件高
            offsetY = 0f // 纵向不用偏移
        } else {
            // The vertical axis follows the same rules as the horizontal one, using top, bottom
            // and parentViewHeight.
            if (zoomedImageArea.top + offsetY > 0) {
                // 1. 放大后的图片上边已经偏移到控件中间了，要往回偏移
                offsetY = if (zoomedImageArea.top < 0) -zoomedImageArea.top else 0f
            }else if (zoomedImageArea.bottom + offsetY < boundaryState.parentViewHeight){
                // 2. 放大后的图片下边已经偏移到控件中间了，要往回偏移
                offsetY = if (zoomedImageArea.bottom > boundaryState.parentViewHeight) {
                    boundaryState.parentViewHeight - zoomedImageArea.bottom
                } else {
                    0f
                }
            }
            // 图片上下都完全进入控件，不用进行校正
        }
        return PointF(offsetX, offsetY)
    }

    override fun getCenterOffset(boundaryState: BoundaryState): PointF {
        val imageArea: RectF = boundaryState.ZoomedImageArea
        var offsetX: Float = 0f
        var offsetY: Float = 0f
        // For an image at least as wide as the parent, the left and right gap cases cannot both
        // hold, so at most one of them sets offsetX.
        if (imageArea.width() >= boundaryState.parentViewWidth) {
            // 图像比父视图宽
            if (imageArea.left > 0) { //放大后的位置已经完全进入控件
                offsetX = -imageArea.left
            }
            if (imageArea.right < boundaryState.parentViewWidth) {
                offsetX = boundaryState.parentViewWidth - imageArea.right
            }
        }

        if (imageArea.height() >= boundaryState.parentViewHeight) {
            // 图像比父视图高
            if (imageArea.top > 0) { // 上边已经完全进入控件
                offsetY = -imageArea.top
            }
            if (imageArea.bottom < boundaryState.parentViewHeight) {
                offsetY = boundaryState.parentViewHeight - imageArea.bottom
            }
        }

        // Example: parent 1000, rect from 100 to 700 (width 600). The offset is 500 + 300 - 700 =
        // 100, which moves the rect to 200–800 and leaves equal 200 margins.
        if (imageArea.width() < boundaryState.parentViewWidth) {
            // 图片宽度比界面小，要校正为水平居中
            offsetX = boundaryState.parentViewWidth / 2 +  imageArea.width()/2f - imageArea.right
        }

        if (imageArea.height() < boundaryState.parentViewHeight) {
            // 图片高度比界面小，校正为居中
            offsetY = boundaryState.parentViewHeight / 2 +  imageArea.height()/2f - imageArea.bottom
        }

        return PointF(offsetX, offsetY)
    }

    /**
     * Returns 1 when no rule matches, for example when the image equals the parent in one
     * dimension and is smaller in the other.
     */
    override fun getFitScale(imageBoundState: ImageBoundState): Float {
        var fitScale: Float = 1f
        // Only one axis overflows, so that axis decides the scale. Example: parent 1080×1920,
        // image 1000×3840 gives 1920 / 3840 = 0.5.
        if (imageBoundState.parentViewWidth >= imageBoundState.imageWidth
            && imageBoundState.parentViewHeight < imageBoundState.imageHeight) {
            // 图片垂直缩放适应视图
            fitScale = imageBoundState.parentViewHeight.toFloat() / imageBoundState.imageHeight
        }

        if (imageBoundState.parentViewWidth < imageBoundState.imageWidth
            && imageBoundState.parentViewHeight >= imageBoundState.imageHeight) {
            // 图片水平缩放适应视图
            fitScale = imageBoundState.parentViewWidth.toFloat() / imageBoundState.imageWidth
        }

        // Both axes are larger, or both smaller, so the smaller ratio is used to keep the whole
        // image visible. Example: parent 1000×2000, image 500×500 gives ratios 2 and 4, so the
        // scale is 2 and the image becomes 1000×1000.
        if (imageBoundState.parentViewWidth < imageBoundState.imageWidth
            && imageBoundState.parentViewHeight < imageBoundState.imageHeight
            || imageBoundState.parentViewWidth > imageBoundState.imageWidth
            && imageBoundState.parentViewHeight > imageBoundState.imageHeight) {
            // 图片水平且垂直放大到适应视图或者水平且垂直缩小到适应视图
            val fitHorizontalScale = imageBoundState.parentViewWidth.toFloat() / imageBoundState.imageWidth
            val fitVerticalScale = imageBoundState.parentViewHeight.toFloat() / imageBoundState.imageHeight
            fitScale = min(fitHorizontalScale, fitVerticalScale)
        }
        return fitScale
    }
}
