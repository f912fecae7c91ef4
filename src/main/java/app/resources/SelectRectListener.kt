package app.resources

import android.graphics.Rect

/**
 * Listeners to monitor mask selection area.
 */
interface SelectRectListener : MaskSelectListener {
    /**
     * A callback to change the selection area.
     */
    fun onSelectRectChange(rect: Rect)

    /**
     * A callback while the selection area is moving.
     */
    fun onMovingSelectRect()

    /**
     * A callback to report a check box change.
     */
    fun onReportCheckboxChanged(status: Int)
}
