/*
 * Plays a particle effect over a RelativeLayout through a transparent, full-size FrameLayout
 * overlay that is added at construction. startAnimation fades the overlay in and starts one
 * Koin-provided particle system, configured with ranges and modifiers, that emits from the middle
 * two thirds of the display. stopAnimation halts that system and removes the overlay.
 */
package com.huawei.hitouch.sheetuikit.mask.particle

import android.graphics.Color
import android.graphics.Rect
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationSet
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

import com.huawei.base.log.Logger
import com.huawei.hitouch.particlemodule.CoroutineParticleSystem
import com.huawei.hitouch.particlemodule.interpolator.BezierInterpolator
import com.huawei.hitouch.particlemodule.modifiers.AlphasModifier
import com.huawei.hitouch.particlemodule.modifiers.ScalesModifier
import com.huawei.hitouch.sheetuikit.R
import com.huawei.scanner.navigation.bar.ScreenUtil

import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class DefaultParticleAnimateView(private val rootLayout: RelativeLayout) : ParticleAnimate, KoinComponent {
    /**
     * The particles are drawn into this overlay; it is attached in init and detached in
     * stopAnimation.
     */
    private var animationView: FrameLayout = FrameLayout(rootLayout.context)

    /**
     * Null while idle; emitParticle builds a system only when this is null, and
     * stopEmittingParticle clears it.
     */
    private var cachedParticleSystem: CoroutineParticleSystem? = null

    init {
        Logger.logInfo(TAG, "constructor enter")
        animationView.setBackgroundColor(Color.TRANSPARENT)
        animationView.layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        rootLayout.addView(animationView)
    }

    /**
     * Chains four modifiers: an alpha and a scale modifier that act early in a particle's life,
     * and an alpha and a scale modifier ending at PARTICLES_TIME_TO_LIVE, each with its own Bezier
     * curve.
     */
    private fun addParticleModifier(particleSystem: CoroutineParticleSystem) {
        val alphaInInterpolator = BezierInterpolator(0.1, 0.55, 0.35, 1.0)
        val alphaInMod = AlphasModifier(0, -1, 0, 200, alphaInInterpolator)
        val alphaOutInterpolator = BezierInterpolator(0.9, 0.55, 0.65, 1.0)
        val alphaOutMod = AlphasModifier(-1, 0, 400, PARTICLES_TIME_TO_LIVE, alphaOutInterpolator)
        val scaleInInterpolator = BezierInterpolator(0.5, 0.96, 0.77, 1.0)
        val scaleInMod = ScalesModifier(0.01f, -1f, 0, 150, scaleInInterpolator)
        val scaleOutInterpolator = BezierInterpolator(0.64, 0.15, 0.23, 1.0)
        val scaleOutMod = ScalesModifier(-1f, 0.01f, 450, PARTICLES_TIME_TO_LIVE, scaleOutInterpolator)
        particleSystem.addModifier(alphaInMod).addModifier(alphaOutMod)
            .addModifier(scaleInMod).addModifier(scaleOutMod)
    }

    /**
     * Does nothing if a system already exists or there is no context; otherwise it shows the
     * overlay, then builds, configures and starts a system.
     */
    private fun emitParticle() {
        Logger.logInfo(TAG, "emitParticle enter")
        if (cachedParticleSystem == null && rootLayout.context != null) {
            animationView.visibility = View.VISIBLE
            // Koin passes these parameters by position, so their order has to match the
            // CoroutineParticleSystem definition.
            cachedParticleSystem = get<CoroutineParticleSystem> {
                    parametersOf(
                        animationView, PARTICLES_MAX_PARTICLES,
                        rootLayout.context.getDrawable(R.drawable.circle), PARTICLES_TIME_TO_LIVE
                    )
                }
            val emiterRange = getParticleRect()
            setParticleRange(cachedParticleSystem!!)
            addParticleModifier(cachedParticleSystem!!)
            cachedParticleSystem!!.emit(emiterRange, PARTICLES_PER_SECOND)
        }
    }

    /**
     * Offsets the overlay's window position by a sixth of the display and spans two thirds of each
     * side; on a 1080 x 2400 display with the overlay at (0, 0) this gives left 180, right 900,
     * top 400, bottom 2000.
     */
    private fun getParticleRect(): Rect {
        val animationViewLocationInWindow = IntArray(LOCATION_ARRAY_LENGTH)
        animationView.getLocationInWindow(animationViewLocationInWindow)
        val particleRect = Rect()
        val displayWidth = ScreenUtil.getDisplayWidth(rootLayout.context)
        val displayHeight = ScreenUtil.getDisplayHeight(rootLayout.context)
        particleRect.left = animationViewLocationInWindow[0] + displayWidth / DIVIDER_SIX
        particleRect.right = particleRect.left + displayWidth * 2 / DIVIDER_THREE
        particleRect.top = animationViewLocationInWindow[1] + displayHeight / DIVIDER_SIX
        particleRect.bottom = particleRect.top + displayHeight * 2 / DIVIDER_THREE
        return particleRect
    }

    private fun setParticleRange(cachedParticleSystem: CoroutineParticleSystem) {
        cachedParticleSystem
            .setAcceleration(PARTICLES_ACCELERATION, PARTICLES_MIN_ANGLE, PARTICLES_MAX_ANGLE)
            .setScaleRange(PARTICLES_MIN_SCALE, PARTICLES_MAX_SCALE)
            .setSpeedRange(PARTICLES_MIN_SPEED, PARTICLES_MAX_SPEED)
            .setAlphaRange(PARTICLES_MIN_ALPHA, PARTICLES_MAX_ALPHA)
    }

    /**
     * Fades the overlay from transparent to opaque over 250 ms with a fast-out slow-in curve.
     */
    private fun startAlphaAnimation() {
        val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
        val alphaAnimationSet = AnimationSet(true)
        alphaAnimationSet.addAnimation(alphaAnimation)
        alphaAnimationSet.duration = ANIMATION_DURATION_TIME.toLong()
        alphaAnimationSet.interpolator = FastOutSlowInInterpolator()
        animationView.startAnimation(alphaAnimationSet)
    }

    /**
     * The ?. calls make this a no-op when nothing is emitting; clearing the field lets a later
     * emitParticle build a new system.
     */
    private fun stopEmittingParticle() {
        cachedParticleSystem?.stopEmitting()
        cachedParticleSystem?.cancel()
        cachedParticleSystem = null
    }

    /**
     * A second call restarts the fade but adds no second system, because emitParticle checks the
     * cached one.
     */
    override fun startAnimation() {
        Logger.logInfo(TAG, "startAnimation")
        startAlphaAnimation()
        emitParticle()
    }

    override fun stopAnimation() {
        Logger.logInfo(TAG, "stopAnimation")
        stopEmittingParticle()
        rootLayout.removeView(animationView)
    }

    companion object {
        private const val TAG = "DefaultParticleAnimateView"

        private const val LOCATION_ARRAY_LENGTH = 2

        private const val PARTICLES_MAX_PARTICLES = 100

        const val PARTICLES_PER_SECOND = 60

        private const val PARTICLES_TIME_TO_LIVE = 600L

        const val PARTICLES_MIN_SPEED = -0.02f

        const val PARTICLES_MAX_SPEED = 0.08f

        const val PARTICLES_MIN_SCALE = 0.01f

        const val PARTICLES_MAX_SCALE = 1.5f

        const val PARTICLES_MIN_ALPHA = 1

        const val PARTICLES_MAX_ALPHA = 255

        const val PARTICLES_ACCELERATION = 1e-5f

        const val PARTICLES_MIN_ANGLE = 0

        const val PARTICLES_MAX_ANGLE = 360

        private const val ANIMATION_DURATION_TIME = 250

        private const val DIVIDER_SIX = 6

        private const val DIVIDER_HALF = 2

        private const val DIVIDER_THREE = 3
    }
}
