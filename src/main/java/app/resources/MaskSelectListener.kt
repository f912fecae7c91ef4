package app.resources

/**
 * Listeners to monitor mask selection.
 */
interface MaskSelectListener {

    /**
     * A callback when the background is cleared.
     */
    fun onBackGroundCleared()

    /**
     * A callback while the whole area is moving.
     */
    fun onMovingWholeMask(offset: Int)

    /**
     * A callback when moving the entire area ends.
     */
    fun onMoveWholeMaskOver()
}
