/*
 * Shows a small label icon whose look follows a three-state machine and, while deactivated, pulses
 * its scale in a repeating breathing loop. The public calls activate, appear, deactivate and
 * disappear each build the animator once, then switch the image, visibility and state under a lock
 * and start or cancel that loop. The loop is one AnimatorSet of four 350 ms scale stages, wrapped
 * in an outer set. The inner set's end listener restarts it after a 1.9 s delay for as long as the
 * state stays DEACTIVATE. When the context is a LifecycleOwner, its destroy event stops the loop.
 */
package com.huawei.hitouch.sheetuikit.mask.common

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import androidx.core.view.animation.PathInterpolatorCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.R

class LabelView
@JvmOverloads constructor(context: Context,
                          attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), LifecycleObserver {

    companion object {
        private const val TAG = "LabelView"
        private const val SCALE_X = "scaleX"
        private const val SCALE_Y = "scaleY"
        private const val CONTINUE_NORMAL_POINT = 1.0f
        private const val CONTINUE_SMALL_POINT = 0.8f
        private const val CONTINUE_INTERVAL_TIME = 1900L
        private const val CONTINUE_ZOOM_IN_TIME = 350L
        private const val CONTINUE_ZOOM_OUT_TIME = 350L
    }

    // Outer set built on first use by checkMultiPointAnimator and null until then, so the public
    // methods call that first and reach it through ?.
    private var deactivateAnimator: AnimatorSet? = null
    // Guards the state, image and visibility changes. The animator is cancelled outside the lock,
    // after the state change in activate and disappear, so the end callback does not loop again.
    private val animationLock = Object()
    // Starts as DISAPPEAR; DEACTIVATE is the only state in which the breathing loop restarts
    // itself.
    private var state = LabelState.DISAPPEAR
    // Picks the drawable shown in DEACTIVATE; it changes only through setIconType.
    private var iconType = LabelIconType.OTHER
    // Kept as a Lazy so onDestory can check isInitialized and need not create a set just to cancel
    // it.
    private val continueBreathAnimationLazy = lazy { AnimatorSet() }
    private val continueBreathAnimation by continueBreathAnimationLazy

    enum class LabelState {
        DISAPPEAR,
        DEACTIVATE,
        ACTIVATE
    }

    enum class LabelIconType {
        QRCODE,
        OTHER
    }

    // Registers for lifecycle events only when the context is a LifecycleOwner; with any other
    // context onDestory is never called.
    init {
        (context as? LifecycleOwner)?.lifecycle?.addObserver(this)
    }

    // Builds the animator at most once; later calls return early and reuse the same set.
    private fun checkMultiPointAnimator() {
        if (deactivateAnimator != null) {
            return
        }
        deactivateAnimator = getMultiPointAnimator(this)
    }

    // Adds the four stages in order to the single lazy set, so the scale runs 1.0, 0.8, 1.0, 0.8,
    // 1.0: two pulses in 4 × 350 = 1400 ms per cycle.
    private fun continueBreathAnimation(
        view: ImageView,
        interpolator1: Interpolator
    ): AnimatorSet {
        val zoomOutStage = zoomOutStage(view, interpolator1)
        val zoomInStage = zoomInStage(view, interpolator1)
        val zoomOutStageNext = zoomOutStageNext(view, interpolator1)
        val zoomInStageNext = zoomInStageNext(view, interpolator1)
        continueBreathAnimation.playSequentially(zoomOutStage, zoomInStage, zoomOutStageNext, zoomInStageNext)
        // The restart listener sits on this inner set, not on the outer set that
        // getMultiPointAnimator returns.
        setContinueBreathListener(continueBreathAnimation)
        return continueBreathAnimation
    }

    // QRCODE maps to the QR-code icon; every other type uses the unselected mark.
    private fun getIconDrawable(): Int {
        return if (iconType == LabelIconType.QRCODE) R.drawable.ic_select_iv_qr_code
        else R.drawable.ic_mark_unselected
    }

    private fun getMultiPointAnimator(view: ImageView): AnimatorSet {
        // Cubic Bezier curve with control points (0.33, 0) and (0.67, 1), shared by all eight
        // scale animators so every stage eases in and out the same way.
        val interpolator1: Interpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f)
        val continueBreathAnimation = continueBreathAnimation(view, interpolator1)
        // Wraps the inner set in a one-child sequence; this outer set is what the public methods
        // start and cancel.
        val multiPointAnimator = AnimatorSet()
        multiPointAnimator.playSequentially(continueBreathAnimation)
        return multiPointAnimator
    }

    @Suppress("unused")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestory() {
        // Skips cleanup when the loop was never built.
        if (continueBreathAnimationLazy.isInitialized()) {
            // Listeners are removed before cancel because cancel also reports an end to the
            // listener, which would otherwise start the loop again while the state is DEACTIVATE.
            continueBreathAnimation.removeAllListeners()
            continueBreathAnimation.cancel()
        }
    }

    private fun setContinueBreathListener(continueBreathAnimation: AnimatorSet) {
        continueBreathAnimation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                // The delay is set only once a cycle ends, so the first cycle starts at once and
                // each later one waits 1.9 s. For example, the first cycle ends at 1400 ms and the
                // second begins at 1400 + 1900 = 3300 ms.
                animation?.startDelay = CONTINUE_INTERVAL_TIME
                // Reads state without the lock; the loop stops only if state has already left
                // DEACTIVATE when a cycle ends.
                if (state == LabelState.DEACTIVATE) {
                    animation?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
    }

    // Scales both axes together from 0.8 back to 1.0 over 350 ms.
    private fun zoomInStage(
        view: ImageView,
        interpolator1: Interpolator
    ): AnimatorSet {
        val zoomInX =
            ObjectAnimator.ofFloat(view, SCALE_X, CONTINUE_SMALL_POINT, CONTINUE_NORMAL_POINT).apply {
                duration = CONTINUE_ZOOM_IN_TIME
                interpolator = interpolator1
            }
        val zoomInY =
            ObjectAnimator.ofFloat(view, SCALE_Y, CONTINUE_SMALL_POINT, CONTINUE_NORMAL_POINT).apply {
                duration = CONTINUE_ZOOM_IN_TIME
                interpolator = interpolator1
            }
        return AnimatorSet().apply {
            playTogether(zoomInX, zoomInY)
        }
    }

    // Builds the same grow step as zoomInStage, as a separate set for the second pulse.
    private fun zoomInStageNext(
        view: ImageView,
        interpolator1: Interpolator
    ): AnimatorSet {
        val zoomInX =
            ObjectAnimator.ofFloat(view, SCALE_X, CONTINUE_SMALL_POINT, CONTINUE_NORMAL_POINT).apply {
                duration = CONTINUE_ZOOM_IN_TIME
                interpolator = interpolator1
            }
        val zoomInY =
            ObjectAnimator.ofFloat(view, SCALE_Y, CONTINUE_SMALL_POINT, CONTINUE_NORMAL_POINT).apply {
                duration = CONTINUE_ZOOM_IN_TIME
                interpolator = interpolator1
            }
        return AnimatorSet().apply {
            playTogether(zoomInX, zoomInY)
        }
    }

    // Shrinks both axes together from 1.0 to 0.8 over 350 ms.
    private fun zoomOutStage(
        view: ImageView,
        interpolator1: Interpolator
    ): AnimatorSet {
        val zoomOutX =
            ObjectAnimator.ofFloat(view, SCALE_X, CONTINUE_NORMAL_POINT, CONTINUE_SMALL_POINT).apply {
                duration = CONTINUE_ZOOM_OUT_TIME
                interpolator = interpolator1
            }
        val zoomOutY =
            ObjectAnimator.ofFloat(view, SCALE_Y, CONTINUE_NORMAL_POINT, CONTINUE_SMALL_POINT).apply {
                duration = CONTINUE_ZOOM_OUT_TIME
                interpolator = interpolator1
            }
        return AnimatorSet().apply {
            playTogether(zoomOutX, zoomOutY)
        }
    }

    // Builds the same shrink step as zoomOutStage, as a separate set for the second pulse.
    private fun zoomOutStageNext(
        view: ImageView,
        interpolator1: Interpolator
    ): AnimatorSet {
        val zoomOutX =
            ObjectAnimator.ofFloat(view, SCALE_X, CONTINUE_NORMAL_POINT, CONTINUE_SMALL_POINT).apply {
                duration = CONTINUE_ZOOM_OUT_TIME
                interpolator = interpolator1
            }
        val zoomOutY =
            ObjectAnimator.ofFloat(view, SCALE_Y, CONTINUE_NORMAL_POINT, CONTINUE_SMALL_POINT).apply {
                duration = CONTINUE_ZOOM_OUT_TIME
                interpolator = interpolator1
            }
        return AnimatorSet().apply {
            playTogether(zoomOutX, zoomOutY)
        }
    }

    // Hides the label with the hide drawable and stops the loop; a repeat call while already
    // ACTIVATE changes nothing but cancels again.
    fun activate() {
        this.checkMultiPointAnimator()
        Logger.logInfo(TAG, "activate state: $state")
        synchronized(animationLock) {
            if (state != LabelState.ACTIVATE) {
                setImageResource(R.drawable.ic_mark_hide)
                state = LabelState.ACTIVATE
                this.visibility = View.GONE
            }
        }
        this.deactivateAnimator?.cancel()
    }

    // Shows a hidden label again. An ACTIVATE label becomes only INVISIBLE with the hide drawable
    // and keeps its layout space, while any other state switches to DEACTIVATE and starts
    // breathing.
    fun appear() {
        this.checkMultiPointAnimator()
        this.deactivateAnimator?.cancel()
        Logger.logInfo(TAG, "appear state: $state")
        synchronized(animationLock) {
            // Tests visibility, not state, so a label already on screen is left untouched.
            if (this.visibility != View.VISIBLE) {
                if (state == LabelState.ACTIVATE) {
                    setImageResource(R.drawable.ic_mark_hide)
                    this.visibility = View.INVISIBLE
                } else {
                    setImageResource(getIconDrawable())
                    state = LabelState.DEACTIVATE
                    this.deactivateAnimator?.start()
                    this.visibility = View.VISIBLE
                }
            }
        }
    }

    // Shows the icon for iconType and starts the loop; when already DEACTIVATE it only cancels the
    // running loop.
    fun deactivate() {
        this.checkMultiPointAnimator()
        this.deactivateAnimator?.cancel()
        Logger.logInfo(TAG, "deactivate state: $state")
        synchronized(animationLock) {
            if (state != LabelState.DEACTIVATE) {
                // Only ACTIVATE forces VISIBLE here; from DISAPPEAR the visibility is left as it
                // is, so a GONE label changes icon, state and loop while still hidden.
                if (state == LabelState.ACTIVATE) {
                    this.visibility = View.VISIBLE
                }
                setImageResource(getIconDrawable())
                state = LabelState.DEACTIVATE
                this.deactivateAnimator?.start()
            }
        }
    }

    // Like activate, but it ends in DISAPPEAR, which deactivate later treats differently by not
    // touching visibility.
    fun disappear() {
        this.checkMultiPointAnimator()
        Logger.logInfo(TAG, "disappear state: $state")
        synchronized(animationLock) {
            if (state != LabelState.DISAPPEAR) {
                setImageResource(R.drawable.ic_mark_hide)
                state = LabelState.DISAPPEAR
                this.visibility = View.GONE
            }
        }
        this.deactivateAnimator?.cancel()
    }

    // Only stores the type; the drawable changes the next time appear or deactivate sets the
    // image.
    fun setIconType(type: LabelIconType) {
        iconType = type
    }

}
