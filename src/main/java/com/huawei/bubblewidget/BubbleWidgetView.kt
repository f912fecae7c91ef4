/*
 * Shows a floating bubble as an application-overlay window, picks its layout, gravity and
 * animation from the injected config, and removes it again on hide. A show runs through
 * internalShow: initBubbleView inflates the layout, initWindowParams builds the window parameters,
 * and a non-translucent bubble then gets its child views, animator, background, click handling and
 * outside-touch handling. The fields showing, translucent and translucentView record what is in
 * the window; addToWindow sets them and removeFromWindow clears them. setPresenter has to come
 * before a non-translucent show, because the animation, listener and click code read the lateinit
 * presenter.
 */
package com.huawei.bubblewidget

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PixelFormat
import android.provider.Settings
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.bubblewidget.di.BubbleStrings
import com.huawei.bubblewidget.di.BubbleWidgetCreator
import com.huawei.bubblewidget.util.WidgetHelper
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Concrete implementation of [BubbleView].
 *
 * @property context the context used to inflate and show the bubble.
 * @property koinNames the qualifier names of the injected dependencies.
 */
internal class BubbleWidgetView @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted private val koinNames: BubbleStrings
) : BubbleView, KoinComponent {
    private var animator: AnimatorSet? = null
    /**
     * Both dependencies are resolved lazily from Koin under qualifiers taken from koinNames;
     * config drives layout choice, gravity, vertical offset, title text and background.
     */
    private val reporter: EventReporter by inject(named(koinNames.title))
    private val config: BubbleConfig by inject(named(koinNames.description))

    private var bubbleView: FloatLayout? = null
    /**
     * Assigned again on every show by initWindowParams; removeFromWindow touches windowManager
     * only while showing is true, which only addToWindow sets after this assignment.
     */
    private lateinit var windowManager: WindowManager
    private lateinit var wmParams: WindowManager.LayoutParams

    private var bubbleFrame: FrameLayout? = null
    private var contentLayout: LinearLayout? = null
    private var titleView: TextView? = null

    private var showing = false
    private lateinit var presenter: BubblePresenter

    private var touchOutsideEnabled = false

    private var onClickCallback: (() -> Unit)? = null
    private var onHideCallback: (() -> Unit)? = null

    private fun internalShow(
        api: Int,
        isTranslucent: Boolean
    ) {
        // A translucent bubble already on screen may be replaced, so showing is reset; a
        // non-translucent one blocks the new show, which returns before any inflation.
        if (showing) {
            if (translucent) {
                showing = false
            } else {
                Logger.logInfo(TAG, "there is a not translucent bubble showing")
                return
            }
        }
        Logger.logInfo(TAG, "BubbleView show")
        initBubbleView(isTranslucent)
        initWindowParams()
        // A translucent bubble is only added to the window; it gets no child views, animation,
        // background or listeners.
        if (isTranslucent) {
            addToWindow(isTranslucent)
        }
        if (!isTranslucent) {
            initViews(api)
            addToWindow(isTranslucent)
            applyBackground()
            bindClickListeners()
            setupListeners()
        }
        WidgetHelper.tick(System.currentTimeMillis())
    }

    private fun initBubbleView(isTranslucent: Boolean) {
        // An existing non-translucent view is reused; a new layout is inflated when there is no
        // view yet or the last one was translucent.
        if (bubbleView != null && !translucent) {
            Logger.logWarn(TAG, "already init!")
        } else {
            val bindContext = ContextThemeWrapper(context, context.resources.getIdentifier(
                "androidhwext:style/Theme.Emui", null, null))
            val inflater = LayoutInflater.from(bindContext)

            // Order matters: translucent wins, then dismissible with supported, then expanded,
            // then enabled. Example: isDismissible true, isSupported false, isExpanded true gives
            // bubble_rtl or bubble_ltr by layout direction.
            val newView = when {
                isTranslucent -> inflater.inflate(R.layout.bubble_translucent, null) as FloatLayout
                config.isDismissible && config.isSupported -> inflater.inflate(R.layout.bubble_bottom, null) as FloatLayout
                config.isExpanded -> inflateBubbleLayoutForDirection(inflater)
                config.isEnabled -> inflater.inflate(R.layout.bubble_left, null) as FloatLayout
                else -> inflater.inflate(R.layout.bubble_default, null) as FloatLayout
            }

            bubbleView = newView
            // The clickable frame is looked up under bubble_close; bindClickListeners attaches the
            // click handler to it.
            bubbleFrame = newView?.findViewById(R.id.bubble_close)
        }
    }

    private fun initWindowParams() {
        windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wmParams = WindowManager.LayoutParams().apply {
            title = "BubbleWidgetView"
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            format = PixelFormat.TRANSPARENT
            windowAnimations = android.R.style.Animation_Dialog
            gravity = computeGravity()
            y = config.getDimensionPx(context)
            width = WindowManager.LayoutParams.WRAP_CONTENT
            height = WindowManager.LayoutParams.WRAP_CONTENT
            // Not focusable and not touch-modal lets touches outside reach other windows, while
            // watching outside touches lets the bubble report onOutsideTouch.
            flags = (
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                    or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                )
        }
    }

    private fun setAnimationForBubble(api: Int) {
        val view = bubbleView
        val bubbleAnimator = get<BubbleAnimator> {
            parametersOf(
                koinNames,
                presenter.packageAndActivityName.orEmpty()
            )
        }

        // Only a non-dismissible bubble gets an AnimatorSet stored in animator, which
        // setupListeners and forceExit use; a dismissible one only gets window and content
        // animations, and animator keeps its previous value.
        if (!config.isDismissible) {
            animator = view?.let { bubbleAnimator.getLimitBubbleAnimator(context, it, config, api) }
        } else {
            view?.let { bubbleAnimator.setMinWindowAnimation(context, it) }
            view?.findViewById<FrameLayout>(R.id.bubble_content)?.let {
                bubbleAnimator.setMinViewAnimation(context, it)
            }
        }
    }

    private fun isRtl() = context.resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL

    private fun inflateBubbleLayoutForDirection(inflater: LayoutInflater): FloatLayout {
        return if (isRtl()) {
            inflater.inflate(R.layout.bubble_rtl, null) as FloatLayout
        } else {
            inflater.inflate(R.layout.bubble_ltr, null) as FloatLayout
        }
    }

    private fun initViews(api: Int) {
        // The content layout comes from the bubble_title id and the text view from bubble_button;
        // animation is set up only when the content layout was found.
        contentLayout = bubbleView?.findViewById(R.id.bubble_title)
        titleView = bubbleView?.findViewById(R.id.bubble_button)
        titleView?.text = config.title ?: ""
        if (contentLayout != null && bubbleView != null) {
            Logger.logInfo(TAG, "enter setAnimationForBubble")
            setAnimationForBubble(api)
        }
    }

    private fun setupListeners() {
        // The listener is built with the current view, presenter and names, and is attached only
        // when an animator exists.
        val animationListener by inject<BubbleEnterExitListener>(null) {
            parametersOf(
                bubbleView,
                presenter,
                koinNames
            )
        }
        animator?.addListener(animationListener)

        bubbleView?.onEventListener = object : FloatLayout.BubbleEventListener {
            override fun onOutsideTouch() {
                Logger.logInfo(TAG, "touch outside")
                // An outside touch hides the bubble only after setExpanded(true) and while it is
                // showing.
                if (touchOutsideEnabled && showing) {
                    reporter.trackExit("2", presenter.packageAndActivityName.orEmpty())
                    hide()
                }
            }

            override fun onBack() {
                Logger.logInfo(TAG, "back press")
            }
        }
    }

    private fun applyBackground() {
        // config.priority is used as a drawable resource id, falling back to the default bubble
        // background when null.
        contentLayout?.setBackgroundResource(config.priority ?: R.drawable.bubble_background)
    }

    private fun bindClickListeners() {
        val accessibilityDelegateProvider by inject<AccessibilityDelegateProvider>(named(koinNames.subtitle))
        bubbleFrame?.let {
            // Each click runs up to three steps in order: presenter.click when hideOnClick,
            // forceExit when forceExitOnClick, then the stored click callback, which always runs.
            it.setOnClickListener {
                if (hideOnClick) {
                    presenter.click()
                }
                if (forceExitOnClick) {
                    forceExit()
                }
                invokeOnClickCallback()
            }
            accessibilityDelegateProvider.accessibilityDelegate?.let { delegate ->
                it.accessibilityDelegate = delegate
            }
        }
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun addToWindow(isTranslucent: Boolean) {
        // Without overlay permission nothing is added and showing stays false, so a later hide
        // only logs a warning.
        if (Settings.canDrawOverlays(context)) {
            Logger.logInfo(TAG, "window manager add view!")
            bubbleView?.visibility = View.VISIBLE
            windowManager.addView(bubbleView, wmParams)
            showing = true
            // A translucent view from an earlier show is removed only after the new view is in the
            // window.
            if (translucent && translucentView != null) {
                windowManager.removeView(translucentView)
            }
            if (isTranslucent) {
                translucentView = bubbleView
            }
            translucent = isTranslucent
        }
    }

    /**
     * Whether a click on the bubble is passed on to the presenter.
     */
    private var hideOnClick = true

    /**
     * Whether a click on the bubble forces it to exit.
     */
    private var forceExitOnClick = true

    private fun invokeOnClickCallback() {
        onClickCallback?.let {
            it()
        }
    }

    private fun invokeOnHideCallback() {
        onHideCallback?.let {
            it()
        }
    }

    /**
     * Cancels the bubble animation and asks the presenter to hide the bubble.
     */
    private fun forceExit() {
        Logger.logInfo(TAG, "forceExitBubble")
        animator?.cancel()
        presenter.hide()
    }

    /**
     * Horizontal and vertical bits are combined. Example: isDismissible true and isSupported false
     * gives CENTER_HORIZONTAL or TOP; isEnabled true and isSupported true gives START or BOTTOM;
     * all false gives END with no vertical bit.
     */
    private fun computeGravity() = 0 or when {
        config.isDismissible -> Gravity.CENTER_HORIZONTAL
        config.isEnabled -> Gravity.START
        else -> Gravity.END
    } or when {
        config.isSupported -> Gravity.BOTTOM
        config.isDismissible -> Gravity.TOP
        else -> 0
    }

    private fun removeFromWindow() {
        if (!showing) {
            Logger.logWarn(TAG, "already removed!")
        } else {
            Logger.logInfo(TAG, "BubbleView hide")
            // Pending view animations are cancelled before the view leaves the window.
            bubbleView?.animate().apply {
                this?.cancel()
            }
            bubbleView?.visibility = View.GONE
            windowManager.removeView(bubbleView)
            // Clearing translucentView and showing lets the next show add a view without the
            // replacement step.
            translucentView = null
            showing = false
            invokeOnHideCallback()
        }
    }

    private var translucent = false
    private var translucentView: FloatLayout? = null

    override fun runOnShowEnd(extraWork: () -> Unit) {
        // The function is stored as the click callback, run at the end of each bubble click.
        onClickCallback = extraWork
    }

    override fun runOnHideEnd(extraWork: () -> Unit) {
        onHideCallback = extraWork
    }

    override fun show(api: Int, isTranslucent: Boolean) {
        Logger.logInfo(TAG, "show")
        internalShow(api, isTranslucent)
    }

    override fun setExpanded(isExpanded: Boolean) {
        touchOutsideEnabled = isExpanded
    }

    override fun setDraggable(isDraggable: Boolean) {
        forceExitOnClick = isDraggable
    }

    /**
     * Reports the flag set through setDraggable, which also decides whether a click forces an
     * exit.
     */
    override fun isUserInteracting() = forceExitOnClick

    override fun setFocusable(isFocusable: Boolean) {
        hideOnClick = isFocusable
    }

    /**
     * Must be called before a non-translucent show, since animation, listener and click setup read
     * presenter.
     */
    override fun setPresenter(presenter: BubblePresenter) {
        this.presenter = presenter
    }

    override fun hide() {
        Logger.logInfo(TAG, "hide")
        removeFromWindow()
    }

    @AssistedFactory
    abstract class BubbleWidgetAssistedFactory : BubbleWidgetCreator
}

private const val TAG = "BubbleWidgetView"
