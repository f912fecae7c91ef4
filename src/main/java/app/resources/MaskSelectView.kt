/*
 * Contract for a mask selection view that reports size bounds and position, takes a bitmap, and
 * lets callers start, move and hide a hand.
 */
package app.resources

import android.graphics.Bitmap
import android.graphics.Point

interface MaskSelectView {
    val minHeight: Int

    val maxHeight: Int

    val maxWidth: Int

    val currentIndex: Int

    val centerPoint: Point

    fun reset()

    fun setBitmap(bitmap: Bitmap)

    fun startHand(x: Float, y: Float)

    fun moveHand(x: Float, y: Float)

    fun hideHand()

    fun clearSelection()

    fun getHandPoint(): Point
}
