/*
 * Holds one mutable tracking rectangle: its width, height, centre point, rotation in degrees, a
 * private validity flag and an id. copyFrom overwrites every field from another instance, and
 * equals, hashCode and toString all cover those same six values, so two instances that have copied
 * each other compare equal and hash alike.
 */
package com.huawei.scanner.previewtextscan.tracking

import android.graphics.PointF

class TrackingRectData(
    var rectWidth: Float = 0f,
    var rectHeight: Float = 0f,
    centerPoint: PointF = PointF(0f, 0f),
    var degree: Float = 0f,
    private var isValid: Boolean = false,
    // trackingId
    id: Long = 0L
) {
    /**
     * The reference can only be replaced inside this class, through copyFrom, but PointF is
     * mutable, so callers can still change x and y through the getter.
     */
    var centerPoint: PointF = centerPoint
        private set

    /**
     * Read-only from outside; it changes only when copyFrom takes another instance's id.
     */
    var id: Long = id
        private set

    /**
     * Copies field by field into this existing object, so anyone already holding this reference
     * sees the new values.
     */
    fun copyFrom(newData: TrackingRectData) {
        rectHeight = newData.rectHeight
        rectWidth = newData.rectWidth
        // A new PointF is built so that this object never shares a point with newData; later edits
        // to newData's centre do not leak in here.
        centerPoint = PointF(newData.centerPoint.x, newData.centerPoint.y)
        degree = newData.degree
        isValid = newData.isValid
        id = newData.id
    }

    /**
     * Compares every field that hashCode folds in, including the private isValid flag and the id.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TrackingRectData) {
            return false
        }
        if (rectWidth != other.rectWidth) {
            return false
        }
        if (rectHeight != other.rectHeight) {
            return false
        }
        if (centerPoint != other.centerPoint) {
            return false
        }
        if (degree != other.degree) {
            return false
        }
        if (isValid != other.isValid) {
            return false
        }
        if (id != other.id) {
            return false
        }
        return true
    }

    /**
     * Combines the fields in the same order as equals, using the usual multiply-by-31 scheme, so
     * objects that are equal always hash alike.
     */
    override fun hashCode(): Int {
        var result = rectWidth.hashCode()
        result = 31 * result + rectHeight.hashCode()
        result = 31 * result + centerPoint.hashCode()
        result = 31 * result + degree.hashCode()
        result = 31 * result + (if (isValid) 1 else 0)
        result = 31 * result + id.hashCode()
        return result
    }

    override fun toString(): String {
        return "TrackingRectData(rectWidth=$rectWidth, rectHeight=$rectHeight, centerPoint=$centerPoint, degree=$degree, isValid=$isValid, id=$id)"
    }
}
