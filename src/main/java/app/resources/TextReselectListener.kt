package app.resources

/**
 * Callback of text re-selection monitoring.
 *
 */
interface TextReselectListener : MaskSelectListener {
    /**
     * Text box selection is complete.
     */
    fun onTextSelected()

    /**
     * A callback to update text when hand gestures change.
     */
    fun onTextUpdate(text: String, lineCount: Int, textType: String)

    /**
     * A callback when selecting text again.
     */
    fun onTextReselectOver()

    /**
     * A callback when reselecting the text begins.
     */
    fun onTextReselectBegin()
}
