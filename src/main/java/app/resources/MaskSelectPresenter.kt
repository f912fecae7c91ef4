package app.resources

import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import ui.rectselect.RectSelectHelper
import ui.rectselect.RectSelectPresenter
import ocr.textselect.TextSelectPresenter
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Presenter to perform mask selection.
 */
class MaskSelectPresenter : SelectPresenter, KoinComponent {
    /**
     * Routes touch, reset and clickable queries to maskModel when true and to selectHelper when
     * false; whole-selection queries are answered only when true. Only setRectSelected and
     * setTextSelected change it.
     */
    private var textMode = false

    private val selectHelper by inject<RectSelectPresenter>()
    private val maskModel by inject<TextSelectPresenter>()
    private var view: MaskSelectView? = null

    override fun selectRect(rect: Rect?) {
        // Switch to rect mode first so the start or reset below acts on the enabled helper; a null
        // rect clears the selection instead of starting one.
        setRectSelected()
        if (rect == null) {
            selectHelper.sendEmptyBackground()
        } else {
            selectHelper.startSelect(rect)
        }
    }

    override fun getTextInRect(rect: Rect?): String = maskModel.getSelectedText(rect)

    /**
     * Show the text selection handles unless they are still at the origin.
     */
    fun showHandles() {
        // The view shows the handles only if one of them has moved off the origin.
        view?.clearSelection()
    }

    /**
     * Hide the text selection handles.
     */
    fun hideHandles() {
        view?.hideHand()
    }

    /**
     * Set configuration information.
     *
     * @param configInfo Mask selection configuration.
     */
    fun setConfigInfo(configInfo: MaskSelectConfig) {
        maskModel.applyConfig(configInfo)
        selectHelper.setSize(configInfo.backgroundMaxWidth, configInfo.backgroundMaxHeight)
        // Colors are applied only when both are set; otherwise the helper keeps its current
        // colors.
        if (configInfo.firstDarkLayerColor != null && configInfo.secondDarkLayerColor != null) {
            selectHelper.setColors(configInfo.firstDarkLayerColor, configInfo.secondDarkLayerColor)
        }
    }

    /**
     * Process the touch event.
     * @param event Touch event.
     */
    fun onTouchEvent(event: MotionEvent) {
        if (textMode) {
            maskModel.onTouchEvent(event)
        } else {
            selectHelper.onTouchEvent(event)
        }
    }

    /**
     * Clear the background.
     */
    fun reset() {
        if (textMode) {
            maskModel.refreshOverlay()
        } else {
            selectHelper.sendEmptyBackground()
        }
    }

    /**
     *
     * @return Whether the whole area is selected or not.
     */
    fun isMaskSelected(): Boolean {
        if (textMode) {
            // In rect mode this is always false.
            return maskModel.expandSelection()
        }
        return false
    }

    /**
     *
     * @return Coordinates and text information of the selected area.
     */
    fun getTextResult() = maskModel.getSelectedResult()

    fun getSelectedIndex(): Int = maskModel.getSelectedCount()

    /**
     * @return The text of the selection as the user adjusted it with the handles.
     */
    fun getTextAdjusted(): String = maskModel.getSelectedText()

    /**
     * Clear the text selection: redraw the text boxes without a selection and hide the handles.
     */
    fun clearTextSelect() {
        maskModel.refreshOverlay()
        view?.hideHand()
    }

    /**
     *
     * @param objectRect OCR window area.
     * @return Whether the object rectangle is in the area of the selection frame.
     */
    fun isRectInMask(objectRect: Rect, index: Int): Boolean {
        return maskModel.containsTextIn(objectRect, index)
    }

    /**
     * Set the offset of the mask.
     * @param x Horizontal offset.
     * @param y Vertical offset.
     */
    fun setMaskOffset(x: Int, y: Int) {
        maskModel.setSelectionStyle(x, y)
    }

    /**
     * Set the custom white corner mark.
     * @param drawable Corner mark.
     */
    fun setMaskDrawable(drawable: Drawable?) {
        selectHelper.setCornerDrawable(drawable)
    }

    /**
     * Set to be unable to click.
     * @param isClickable Whether the master selection can be clicked or not.
     */
    fun setMaskClickable(isClickable: Boolean) {
        Logger.logInfo(TAG, "setMaskClickable: $isClickable")

        // Only the component of the current mode is changed; the next mode switch overwrites both
        // with setEnabled.
        if (textMode) {
            maskModel.setEnabled(isClickable)
        } else {
            selectHelper.setEnabled(isClickable)
        }
    }

    /**
     * Set the mask selection view.
     * @param view
     */
    fun setView(view: MaskSelectView) {
        this.view = view
        // Both components share the same view, so either mode draws into it.
        maskModel.setView(view)
        selectHelper.setView(view)
    }

    /**
     * Set the rect selection helper.
     * @param helper Rect selection helper.
     */
    fun setHelper(helper: RectSelectHelper) {
        selectHelper.setHelper(helper)
    }

    /**
     * Exactly one of maskModel and selectHelper is enabled after this; setTextSelected keeps the
     * same rule in reverse.
     */
    fun setRectSelected() {
        Logger.logInfo(TAG, "setRectSelected")
        textMode = false
        maskModel.setEnabled(false)
        selectHelper.setEnabled(true)
    }

    /**
     * Set the listener of the rect selection.
     * @param listener Listener of the rect selection.
     */
    fun setRectSelectListener(listener: SelectRectListener) {
        selectHelper.setListener(listener)
    }

    fun setTextResult(result: OcrTextResult) {
        maskModel.setTextResult(result)
    }

    /**
     * Select text in the given area.
     * @param result Text coordinates and information.
     * @param edgePoints Coordinates for first selection.
     */
    fun selectText(result: OcrTextResult, edgePoints: Array<Point>, isLargeScreenFoldingOff: Boolean) {
        // Enable text mode before passing the result so the text model is active when it sets up
        // the first selection.
        setTextSelected()
        maskModel.setTextResultWithEdgePoints(result, edgePoints, isLargeScreenFoldingOff)
    }

    fun setTextSelected() {
        Logger.logInfo(TAG, "setTextSelected")
        textMode = true
        maskModel.setEnabled(true)
        selectHelper.setEnabled(false)
    }

    /**
     * Set listeners of re-selecting text.
     * @param listener Callback when selecting text again.
     */
    fun setTextReselectListener(listener: TextReselectListener) {
        maskModel.setListener(listener)
    }

    companion object {
        private const val TAG = "MaskSelectPresenter"
    }
}
