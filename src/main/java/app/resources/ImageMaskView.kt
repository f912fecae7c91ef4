/*
 * Implements MaskSelectView with three ImageViews: one shows the background bitmap and two serve
 * as selection handles. Both handles start hidden. moveHand and startHand each place one handle,
 * show it and raise it. getHandPoint and centerPoint report handle centres. reset puts both
 * handles at (0, 0), which clearSelection treats as unplaced, so the handles stay hidden until one
 * is moved.
 */
package app.resources

import android.graphics.Bitmap
import android.graphics.Point
import android.view.View
import android.widget.ImageView
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil

/**
 * Defines the implementation of MaskSelectView based on ImageView.
 */
class ImageMaskView(
    private val highlightView: ImageView,
    private val textStartHand: ImageView,
    private val textEndHand: ImageView
) : MaskSelectView {

    init {
        hideHand()
    }

    override val minHeight: Int
        get() = textStartHand.width

    override val maxHeight: Int
        get() = textEndHand.width

    override val maxWidth: Int
        get() = textStartHand.height

    override fun clearSelection() {
        // first startHand.x is in the top left corner of the screen
        if (textStartHand.x != 0f || textStartHand.y != 0f
            || textEndHand.x != 0f || textEndHand.y != 0f) {
            textStartHand.visibility = View.VISIBLE
            textEndHand.visibility = View.VISIBLE
        }
    }

    override fun getHandPoint(): Point {
        // Converts the handle's top-left position to its centre; for example, x = 100 and width =
        // 40 give endX = 120.
        val endX = textEndHand.x.toInt() + textEndHand.width / 2
        val endY = textEndHand.y.toInt() + textEndHand.height / 2
        return Point(endX, endY)
    }

    override fun hideHand() {
        textStartHand.visibility = View.GONE
        textEndHand.visibility = View.GONE
    }

    override fun setBitmap(background: Bitmap) {
        // Requests half of each side, so a 1080 by 1920 bitmap is passed target sides of 540 and
        // 960.
        val imageBitmap = BitmapUtil.resizeDownBySideLength(
            background,
            background.width / 2,
            background.height / 2,
            true)
        highlightView.setImageBitmap(imageBitmap)
        highlightView.visibility = View.VISIBLE
    }

    override fun moveHand(x: Float, y: Float) {
        textStartHand.x = x
        textStartHand.y = y
        textStartHand.visibility = View.VISIBLE
        // Raising the handle keeps it drawn above the highlight view.
        textStartHand.bringToFront()
    }

    override fun startHand(x: Float, y: Float) {
        textEndHand.x = x
        textEndHand.y = y
        textEndHand.visibility = View.VISIBLE
        textEndHand.bringToFront()
    }

    override val currentIndex: Int
        get() = textEndHand.height

    override val centerPoint: Point
        get() {
            val startX = textStartHand.x.toInt() + textStartHand.width / 2
            val startY = textStartHand.y.toInt() + textStartHand.height / 2
            return Point(startX, startY)
        }

    override fun reset() {
        textStartHand.x = 0f
        textStartHand.y = 0f

        textEndHand.x = 0f
        textEndHand.y = 0f
    }
}
