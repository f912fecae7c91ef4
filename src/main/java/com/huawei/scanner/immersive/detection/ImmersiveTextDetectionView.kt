package com.huawei.scanner.immersive.detection

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import app.resources.MaskSelectConfig
import app.resources.MaskSelectView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The immersive detection view built in code: a frame holding the preview image, the highlight
 * layer and the two selection hands. Touches on the preview go to the presenter.
 */
internal class ImmersiveTextDetectionView(private val context: Context) : DetectionView, KoinComponent {

    private val previewView = ImageView(context).apply {
        scaleType = ImageView.ScaleType.FIT_START
    }

    private val highlightView = ImageView(context)

    private val startHand = ImageView(context)

    private val endHand = ImageView(context)

    private val container = FrameLayout(context).apply {
        addView(previewView, FrameLayout.LayoutParams(MATCH, MATCH))
        addView(highlightView, FrameLayout.LayoutParams(MATCH, MATCH))
        addView(startHand, FrameLayout.LayoutParams(WRAP, WRAP))
        addView(endHand, FrameLayout.LayoutParams(WRAP, WRAP))
    }

    private val magnifierView: MaskSelectView = get { parametersOf(highlightView, startHand, endHand) }

    private var presenter: DetectionPresenter? = null

    private var rotation = 0

    private var state = STATE_IDLE

    private var frame = Size(0, 0)

    private var isFrameTextAsked = false

    init {
        previewView.setOnTouchListener(TouchForwarder())
    }

    override fun getContainer(): ViewGroup = container

    override fun getPreviewView(): View = previewView

    override fun getRotation(): Int = rotation

    override fun getContext(): Context = context

    /**
     * A null bitmap keeps the current image; the rotation is stored either way.
     */
    override fun showPreview(previewBitmap: Bitmap?, rotation: Int) {
        this.rotation = rotation
        if (previewBitmap != null) {
            // The mask view keeps only the highlight the text selector draws: it recycles what it is given.
            previewView.setImageBitmap(previewBitmap)
            frame = Size(previewBitmap.width, previewBitmap.height)
            isFrameTextAsked = false
            state = STATE_PREVIEW
        }
        // Linked to its view and preview, the presenter sets its text selector up on them.
        presenter?.init()
    }

    override fun getTextSelector(): MaskSelectConfig {
        val density = context.resources.displayMetrics.density
        return MaskSelectConfig(
            unselectedTextColor = UNSELECTED_TEXT_COLOR,
            selectedTextColor = SELECTED_TEXT_COLOR,
            backgroundMaxWidth = container.width.takeIf { it > 0 } ?: context.resources.displayMetrics.widthPixels,
            backgroundMaxHeight = container.height.takeIf { it > 0 } ?: context.resources.displayMetrics.heightPixels,
            handLineColor = SELECTED_COLOR,
            handLineWidth = HAND_LINE_WIDTH_DP * density,
            firstDarkLayerColor = FIRST_DARK_LAYER_COLOR,
            secondDarkLayerColor = SECOND_DARK_LAYER_COLOR
        )
    }

    override fun getState(): Int = state

    override fun resetView() {
        magnifierView.reset()
    }

    override fun release() {
        magnifierView.hideHand()
        previewView.setImageDrawable(null)
        highlightView.setImageDrawable(null)
        state = STATE_IDLE
    }

    override fun getMagnifierView(): MaskSelectView? = magnifierView

    override fun setPresenter(presenter: DetectionPresenter) {
        this.presenter = presenter
    }

    /**
     * Null sizes and margins keep the container's current values.
     */
    override fun applyConfig(config: ImmersiveTextDetectionConfig) {
        val params = (container.layoutParams as? ViewGroup.MarginLayoutParams)
            ?: ViewGroup.MarginLayoutParams(MATCH, MATCH)
        config.containerWidth?.let { params.width = it }
        config.containerHeight?.let { params.height = it }
        config.containerTopMargin?.let { params.topMargin = it }
        container.layoutParams = params
        config.previewRadius?.let { radius ->
            previewView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            previewView.clipToOutline = true
        }
    }

    override fun refresh() {
        magnifierView.clearSelection()
        container.invalidate()
    }

    private inner class TouchForwarder : View.OnTouchListener {
        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(view: View, event: android.view.MotionEvent): Boolean {
            val current = presenter ?: return false
            // The first touch on the frame asks for its text, placed where the frame is shown (scaled from its top left).
            if (event.action == android.view.MotionEvent.ACTION_DOWN && !isFrameTextAsked && frame.width > 0) {
                isFrameTextAsked = true
                current.updateTouch(0, 0, minOf(previewView.width.toDouble() / frame.width,
                    previewView.height.toDouble() / frame.height))
            }
            // A touch on the preview is inside it: the text selector takes it, and the page stays.
            current.onTouch(true, event, false)
            return true
        }
    }

    companion object {
        private const val MATCH = ViewGroup.LayoutParams.MATCH_PARENT
        private const val WRAP = ViewGroup.LayoutParams.WRAP_CONTENT
        private const val STATE_IDLE = 0
        private const val STATE_PREVIEW = 1
        private const val HAND_LINE_WIDTH_DP = 2f
        private const val SELECTED_COLOR = 0xFF007DFF.toInt()
        // The words are marked over the frame, see-through so that they stay readable.
        private const val SELECTED_TEXT_COLOR = 0x66007DFF
        private const val UNSELECTED_TEXT_COLOR = 0x66FFFFFF
        private const val FIRST_DARK_LAYER_COLOR = 0x66000000
        private const val SECOND_DARK_LAYER_COLOR = 0x33000000
    }
}
