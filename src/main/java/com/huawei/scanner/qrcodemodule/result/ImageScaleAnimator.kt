/*
 * Drives scale and alpha animations on a result view, using ObjectAnimator on the view's scaleX,
 * scaleY and alpha properties, all on one ease-in-out cubic curve. The entrance path grows the
 * image past full size and back. After a pause it runs a four-step pulse that restarts itself from
 * its own end listener. The only shared state is the cancel flag read by that listener, so
 * cancel() stops future pulse passes but lets the running pass finish. Every AnimatorSet here is
 * obtained from Koin through get().
 */
package com.huawei.scanner.qrcodemodule.result

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView
import androidx.core.view.animation.PathInterpolatorCompat
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ImageScaleAnimator : KoinComponent {
    /**
     * Set by cancel() and read only in the loop listener. Nothing clears it, so after one cancel
     * every pulse sequence later started by this instance also stops after its current pass.
     */
    private var isCancelled = false

    /**
     * Plays the 200 ms overshoot from 0.3 to 1.1, then the 100 ms return from 1.1 to 1.0, so the
     * image rests at normal size 300 ms after start.
     */
    private fun createEnterAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val overshootAnimation = createOvershootAnimation(imageView, interpolator)
        val settleAnimation = createSettleBackAnimation(imageView, interpolator)
        val enterSet = get<AnimatorSet>()
        enterSet.playSequentially(overshootAnimation, settleAnimation)
        return enterSet
    }

    /**
     * Builds one 1400 ms pulse from four 350 ms steps: 1.0 to 0.8, 0.8 to 1.0, 1.0 to 0.8 and 0.8
     * to 1.0, so each pass ends at normal size. The loop listener is attached here, so every pass
     * after the first is started by that listener rather than by the caller.
     */
    private fun createPulseSequence(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val shrinkAnimation = createShrinkAnimation(imageView, interpolator)
        val settleAnimation = createSettleAnimation(imageView, interpolator)
        val shrinkSecondAnimation = createShrinkSecondAnimation(imageView, interpolator)
        val finalSettle = createFinalSettleAnimation(imageView, interpolator)

        val pulseSequence = get<AnimatorSet>()
        pulseSequence.playSequentially(shrinkAnimation, settleAnimation, shrinkSecondAnimation, finalSettle)
        addLoopListener(pulseSequence)

        return pulseSequence
    }

    /**
     * Both axes grow from zero to full size together in 50 ms; only startScaleIn uses this set.
     */
    private fun createScaleInAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val showScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.0f, 1.0f).apply {
            duration = 50L
            this.interpolator = interpolator
        }
        val showScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.0f, 1.0f).apply {
            duration = 50L
            this.interpolator = interpolator
        }

        val showAnimation = get<AnimatorSet>()
        showAnimation.playTogether(showScaleX, showScaleY)

        return showAnimation
    }

    private fun createSettleAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val settleScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 1.0f).apply {
            duration = 350L
            this.interpolator = interpolator
        }
        val settleScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 1.0f).apply {
            duration = 350L
            this.interpolator = interpolator
        }

        val settleAnimation = get<AnimatorSet>()
        settleAnimation.playTogether(settleScaleX, settleScaleY)

        return settleAnimation
    }

    private fun createFinalSettleAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val finalSettleScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.8f, 1.0f).apply {
            duration = 350L
            this.interpolator = interpolator
        }
        val finalSettleScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.8f, 1.0f).apply {
            duration = 350L
            this.interpolator = interpolator
        }

        val finalSettleAnimation = get<AnimatorSet>()
        finalSettleAnimation.playTogether(finalSettleScaleX, finalSettleScaleY)

        return finalSettleAnimation
    }

    /**
     * Starts at 0.3 rather than 0 and ends at 1.1, overshooting full size.
     * createSettleBackAnimation starts from exactly 1.1, so the two steps join without a jump.
     */
    private fun createOvershootAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val growStartScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 0.3f, 1.1f).apply {
            duration = 200L
            this.interpolator = interpolator
        }
        val growStartScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 0.3f, 1.1f).apply {
            duration = 200L
            this.interpolator = interpolator
        }

        val growStartAnimation = get<AnimatorSet>()
        growStartAnimation.playTogether(growStartScaleX, growStartScaleY)

        return growStartAnimation
    }

    private fun createShrinkAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val shrinkScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.8f).apply {
            duration = 350L
            this.interpolator = interpolator
        }
        val shrinkScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.8f).apply {
            duration = 350L
            this.interpolator = interpolator
        }

        val shrinkAnimation = get<AnimatorSet>()
        shrinkAnimation.playTogether(shrinkScaleX, shrinkScaleY)

        return shrinkAnimation
    }

    private fun createShrinkSecondAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val shrinkScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.0f, 0.8f).apply {
            duration = 350L
            this.interpolator = interpolator
        }
        val shrinkScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.0f, 0.8f).apply {
            duration = 350L
            this.interpolator = interpolator
        }

        val shrinkSecondAnimation = get<AnimatorSet>()
        shrinkSecondAnimation.playTogether(shrinkScaleX, shrinkScaleY)

        return shrinkSecondAnimation
    }

    private fun createSettleBackAnimation(imageView: ImageView, interpolator: Interpolator): AnimatorSet {
        val settleBackScaleX = ObjectAnimator.ofFloat(imageView, "scaleX", 1.1f, 1.0f).apply {
            duration = 100L
            this.interpolator = interpolator
        }
        val settleBackScaleY = ObjectAnimator.ofFloat(imageView, "scaleY", 1.1f, 1.0f).apply {
            duration = 100L
            this.interpolator = interpolator
        }

        val settleBackAnimation = get<AnimatorSet>()
        settleBackAnimation.playTogether(settleBackScaleX, settleBackScaleY)

        return settleBackAnimation
    }

    /**
     * Only raises the flag and does not stop running animators, so the current pulse pass plays to
     * its end before the loop listener declines to restart it.
     */
    fun cancel() {
        isCancelled = true
    }

    fun startEntranceAnimation(imageView: ImageView) {
        // Cubic Bezier with control points (0.33, 0) and (0.67, 1), an ease-in-out curve shared by
        // every animator this call builds.
        val interpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f)

        val enterAnimation = createEnterAnimation(imageView, interpolator)
        val pulseSequence = createPulseSequence(imageView, interpolator)
        // The delay counts from the end of the enter set, so the first pulse begins at 300 + 500 =
        // 800 ms after start.
        pulseSequence.startDelay = 500L

        val entranceSequence = get<AnimatorSet>()
        entranceSequence.playSequentially(enterAnimation, pulseSequence)

        entranceSequence.start()
    }

    /**
     * The listener receives callbacks for the whole 50 ms set, so its end callback fires once,
     * after both axes reach 1.0.
     */
    fun startScaleIn(imageView: ImageView, listener: Animator.AnimatorListener) {
        val interpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f)

        val showAnimation = createScaleInAnimation(imageView, interpolator)
        showAnimation.addListener(listener)
        showAnimation.start()
    }

    /**
     * Fades the view from transparent to opaque over 500 ms. The animator is not kept, so neither
     * cancel() nor anything else here can stop it.
     */
    fun startFadeIn(view: View) {
        val interpolator = PathInterpolatorCompat.create(0.33f, 0.0f, 0.67f, 1.0f)
        ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f).apply {
            duration = 500L
            this.interpolator = interpolator
        }.start()
    }

    private fun addLoopListener(pulseSequence: AnimatorSet) {
        pulseSequence.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                // No-op
            }

            override fun onAnimationEnd(animation: Animator?) {
                // Later passes wait 1900 ms, so with the 1400 ms pass a pulse begins every 3300
                // ms. The delay is set even after cancel(), but then start() is skipped and the
                // loop ends.
                animation?.startDelay = 1900L
                if (!isCancelled) {
                    animation?.start()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
                // No-op
            }

            override fun onAnimationRepeat(animation: Animator?) {
                // No-op
            }
        })
    }
}
