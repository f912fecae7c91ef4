/*
 * Holds a tracked quadrilateral as four mutable corner points plus a rotation and an id, with
 * geometry helpers over them. copyFrom, sortCorners and translate change the object in place,
 * while scale and getBoundingRect return new objects. The corner names match positions only after
 * sortCorners has reordered the points, and getAngle and isValid read the corners as named. The
 * PointF instances are mutable and may be shared with whoever passed them to the constructor, so
 * translate moves them for every holder.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.atan2

/**
 * define Tracking data
 */
data class TrackingPointWrapperData(
        var leftTopPoint: PointF = PointF(),
        var rightTopPoint: PointF = PointF(),
        var rightBottomPoint: PointF = PointF(),
        var leftBottomPoint: PointF = PointF(),
        var rotation: Float = 0f,
        var id: Long = 0
        ) {

    /**
     * Allocates new PointF copies rather than sharing the source's instances, so a later translate
     * on either object leaves the other unchanged.
     */
    fun copyFrom(newTrackingData: TrackingPointWrapperData) {
        this.leftTopPoint = PointF(newTrackingData.leftTopPoint.x, newTrackingData.leftTopPoint.y)
        this.rightTopPoint = PointF(newTrackingData.rightTopPoint.x, newTrackingData.rightTopPoint.y)
        this.rightBottomPoint = PointF(newTrackingData.rightBottomPoint.x, newTrackingData.rightBottomPoint.y)
        this.leftBottomPoint = PointF(newTrackingData.leftBottomPoint.x, newTrackingData.leftBottomPoint.y)
        this.rotation = newTrackingData.rotation
        this.id = newTrackingData.id
    }

    /**
     * Returns the axis-aligned box around all four corners. For example, (0,0), (10,2), (9,12) and
     * (-1,10) give left -1, top 0, right 10 and bottom 12.
     */
    fun getBoundingRect(): RectF {
        return RectF().apply {
            val xs = listOf(
                    leftTopPoint.x,
                    rightTopPoint.x,
                    rightBottomPoint.x,
                    leftBottomPoint.x,
            )
            val ys = listOf(
                    leftTopPoint.y,
                    rightTopPoint.y,
                    rightBottomPoint.y,
                    leftBottomPoint.y,
            )
            val minX = xs.minOrNull()
            val maxX = xs.maxOrNull()
            val minY = ys.minOrNull()
            val maxY = ys.maxOrNull()
            if (minX != null && maxX != null && minY != null && maxY != null) {
                this.set(minX, minY, maxX, maxY)
            }
        }
    }

    /**
     * Gives the angle in degrees of the top edge from leftTop to rightTop, in the range (-180,
     * 180], and ignores the rotation field. leftTop (0,0) and rightTop (10,10) give 45.
     */
    fun getAngle(): Float {
        val theta = atan2(
                (rightTopPoint.y - leftTopPoint.y).toDouble(),
                (rightTopPoint.x - leftTopPoint.x).toDouble()
        )
        return Math.toDegrees(theta).toFloat()
    }

    /**
     * Invalid when either diagonal collapses: leftTop exactly equals rightBottom, or leftBottom
     * exactly equals rightTop. The float comparison is exact, with no tolerance.
     */
    fun isValid(): Boolean {
        return !(this.leftTopPoint.equals(this.rightBottomPoint.x, this.rightBottomPoint.y)
                || this.leftBottomPoint.equals(this.rightTopPoint.x, this.rightTopPoint.y))
    }

    fun sortCorners() {
        // 按x坐标排序
        val xPoints = listOf(leftTopPoint, rightTopPoint, rightBottomPoint, leftBottomPoint).sortedWith(PointXComparator())
        if (xPoints.size != 4) {
            return
        }
        // The two smallest-x points form the left side, and the one with the smaller y becomes
        // top; on equal y the second point becomes top. For example, (10,0), (0,0), (0,10),
        // (10,10) sort to (0,0), (0,10), (10,0), (10,10), giving leftTop (0,0), leftBottom (0,10),
        // rightTop (10,0) and rightBottom (10,10).
        val isLeftTopPointSmaller = xPoints[0].y < xPoints[1].y
        val leftTopPoint = if (isLeftTopPointSmaller) {
            xPoints[0]
        } else {
            xPoints[1]
        }
        val leftBottomPoint = if (isLeftTopPointSmaller) {
            xPoints[1]
        } else {
            xPoints[0]
        }

        val isRightTopPointSmaller = xPoints[2].y < xPoints[3].y
        val rightTopPoint = if (isRightTopPointSmaller) {
            xPoints[2]
        } else {
            xPoints[3]
        }
        val rightBottomPoint = if (isRightTopPointSmaller) {
            xPoints[3]
        } else {
            xPoints[2]
        }
        this.copyFrom(TrackingPointWrapperData(
                leftTopPoint,
                rightTopPoint,
                rightBottomPoint,
                leftBottomPoint
        ))
    }

    /**
     * Returns a new object with each x multiplied by scaleX and each y by scaleY, keeping rotation
     * and id and leaving the receiver untouched. For example, (10,20) scaled by 0.5 and 2 becomes
     * (5,40).
     */
    fun scale(scaleX: Float, scaleY: Float): TrackingPointWrapperData {
        return TrackingPointWrapperData(
                PointF(leftTopPoint.x * scaleX, leftTopPoint.y * scaleY),
                PointF(rightTopPoint.x * scaleX, rightTopPoint.y * scaleY),
                PointF(rightBottomPoint.x * scaleX, rightBottomPoint.y * scaleY),
                PointF(leftBottomPoint.x * scaleX, leftBottomPoint.y * scaleY),
                rotation,
                id
        )
    }

    /**
     * Shifts every corner in place by mutating the existing PointF objects, so anything else
     * holding those points moves with them.
     */
    fun translate(dx: Float, dy: Float) {
        this.leftTopPoint.x += dx
        this.leftTopPoint.y += dy

        this.rightTopPoint.x += dx
        this.rightTopPoint.y += dy

        this.rightBottomPoint.x += dx
        this.rightBottomPoint.y += dy

        this.leftBottomPoint.x += dx
        this.leftBottomPoint.y += dy
    }

    class PointXComparator : Comparator<PointF> {
        override fun compare(p0: PointF?, p1: PointF?): Int {
            // Orders points by x only; compareValues places a null point before any non-null one.
            return compareValues(p0?.x, p1?.x)
        }
    }
}
