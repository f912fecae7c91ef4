/*
 * Renders circular particles into an ImageView overlay on a parent ViewGroup, driven by a frame
 * loop on a UI coroutine scope. Construction fills a pool with maxParticleNumber particles that
 * share one drawn circle bitmap. The builder setters register initializers and modifiers. emit
 * maps the emitter rectangle into parent coordinates and launches the loop. Each tick moves
 * particles from the pool to activeParticles at the configured rate, returns expired ones to the
 * pool, then redraws on Dispatchers.Default into a bitmap-backed canvas. activeParticles is shared
 * with the drawing thread, so every access to it holds particleLock.
 */
package com.huawei.hitouch.particlemodule

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.ViewGroup
import android.view.animation.Interpolator
import android.widget.ImageView
import com.huawei.base.log.Logger
import com.huawei.hitouch.particlemodule.initializers.AccelerationInitializer
import com.huawei.hitouch.particlemodule.initializers.AlphaInitializer
import com.huawei.hitouch.particlemodule.initializers.ParticleInitializer
import com.huawei.hitouch.particlemodule.initializers.ParticleInitializerManager
import com.huawei.hitouch.particlemodule.initializers.ScaleInitializer
import com.huawei.hitouch.particlemodule.initializers.SpeedInitializer
import com.huawei.hitouch.particlemodule.modifiers.AlphasModifier
import com.huawei.hitouch.particlemodule.modifiers.ParticleModifier
import com.huawei.hitouch.particlemodule.modifiers.ParticleModifierManager
import com.huawei.hitouch.particlemodule.modifiers.ScalesModifier
import com.huawei.scanner.commonutil.SecureRandomUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * Coroutine particle system.
 *
 * @param parentView Parent view.
 * @param maxParticleNumber Max particle number.
 * @param drawable Particle drawable, currently not used.
 * @param timeToLive Time to live.
 *
 */
class CoroutineParticleSystem(parentView: ViewGroup,
                              private val maxParticleNumber: Int,
                              drawable: Drawable?,
                              private val timeToLive: Long) : KoinComponent {
    /**
     * Handed to each particle in activateParticle so registered modifiers can act on it during
     * updates.
     */
    private val modifierManager: ParticleModifierManager = get()

    /**
     * Applies every registered initializer to a freshly reset particle, before its position and
     * lifetime are set.
     */
    private val initializerManager: ParticleInitializerManager = get()

    /**
     * startEmitting launches its loop here, so onUpdate runs in this scope except for the drawing
     * block.
     */
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    /**
     * Uses xdpi over the 160 dpi baseline: with xdpi 320, the scale is 2 and 1 dp becomes 2 px.
     */
    private val dpToPxScale by lazy {
        parentView.context.resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT
    }

    /**
     * When this reference clears, the frame loop stops and cleanupAnimation does nothing.
     */
    private val parentViewWeak = WeakReference(parentView)

    /**
     * Filled once in init with the parent's window position; configureEmitter subtracts it to turn
     * window coordinates into parent coordinates.
     */
    private val parentLocation = IntArray(2)

    /**
     * Emitter bounds in parent coordinates; the max values are the min plus the rectangle's width
     * or height.
     */
    private var minEmitterX = 0

    private var maxEmitterX = 0

    private var minEmitterY = 0

    private var maxEmitterY = 0

    // The time set is here to control the rate of emission per millisecond.
    // For this usage you have currentTime and emittingTime
    private var particleNumberPerMillisecond = 0f

    /**
     * DEFAULT_EMIT_VALUE means emission has no time limit; stopEmitting sets it to the current
     * tick time, and no later tick activates particles.
     */
    private var emittingTime = 0L

    /**
     * Simulated elapsed milliseconds, advanced by sTimerTaskInterval each tick rather than read
     * from a clock; reset to 0 by startEmitting.
     */
    private var currentTime = 0L

    /**
     * Free particles. Particles only move between this list and activeParticles, so together they
     * always hold maxParticleNumber particles.
     */
    private val particlePool = ArrayList<Particle>()

    private val activeParticles = ArrayList<Particle>()

    /**
     * Cumulative activations since startEmitting. It is not decremented on expiry, so the rate
     * target counts total emissions, not live particles.
     */
    private var activatedParticleNumber = 0

    private val particleLock = Any()

    /**
     * Draws into the bitmap shown by particleImageView; stays null until the parent has a nonzero
     * size.
     */
    private var canvasImageView: Canvas? = null

    private var particleImageView = WeakReference(ImageView(parentView.context))

    /**
     * Circle with a diameter of twice CIRCLE_RADIUS in px, shared by every particle. Its colour is
     * applied only if the parent is still referenced.
     */
    private val bitmapParticle by lazy {
        val particleRadiusPx = ScreenUtil.convertDpToPx(CIRCLE_RADIUS.toFloat())
        val bitmap = Bitmap.createBitmap(particleRadiusPx * 2,
            particleRadiusPx * 2, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        val paint = Paint()
        parentViewWeak.get()?.run {
            paint.color = resources.getColor(R.color.particle_color_0, null)
        }
        paint.style = Paint.Style.FILL_AND_STROKE
        canvas.drawCircle(particleRadiusPx.toFloat(), particleRadiusPx.toFloat(),
            particleRadiusPx.toFloat(), paint)
        bitmap
    }

    /**
     * Condition of the frame loop: emit sets it to true, and stopEmitting or a cleared parent sets
     * it to false.
     */
    internal var isStartEmitting: Boolean = false

    init {
        Logger.logInfo(TAG, "public constructor $this")
        // The location is captured here, so emitting after the parent moves uses the stale offset.
        parentView.getLocationInWindow(parentLocation)
        initParticles(drawable)
    }

    private fun initParticles(drawable: Drawable?) {
        // A maxParticleNumber of 0 leaves the pool empty, so no particle is ever activated.
        for (idx in 0 until maxParticleNumber) {
            particlePool += Particle(bitmapParticle)
        }
    }

    private fun configureEmitter(emitterRect: Rect) {
        // Example: a rect with left 300, top 500, width 100 and height 50, and a parent at (100,
        // 200), give x from 200 to 300 and y from 300 to 350.
        minEmitterX = emitterRect.left - parentLocation[0]
        maxEmitterX = minEmitterX + emitterRect.width()
        minEmitterY = emitterRect.top - parentLocation[1]
        maxEmitterY = minEmitterY + emitterRect.height()
    }

    private fun getFromRange(x1: Int, x2: Int): Int {
        // Equal bounds skip the random call. Otherwise the result is the smaller bound plus a
        // random offset based on the gap, so the argument order does not matter.
        if (x1 == x2) {
            return x1
        }
        return min(x1, x2) + SecureRandomUtil.randomInt(abs(x1 - x2))
    }

    fun addModifier(modifier: ParticleModifier): CoroutineParticleSystem {
        modifierManager.addModifier(modifier)
        return this
    }

    /**
     * Set acceleration.
     */
    fun setAcceleration(acceleration: Float, angleMin: Int, angleMax: Int): CoroutineParticleSystem {
        // Acceleration is passed as both minimum and maximum, so only the angle varies between
        // particles.
        return addInitializer(get<AccelerationInitializer>
        { parametersOf(acceleration, acceleration, angleMin, angleMax) })
    }

    /**
     * Set alpha over life.
     */
    fun setAlphaOverLife(
        initialAlpha: Int, finalAlpha: Int, startMillis: Long,
        endMillis: Long, interpolator: Interpolator): CoroutineParticleSystem {
        return addModifier(AlphasModifier(initialAlpha, finalAlpha, startMillis,
            endMillis, interpolator))
    }

    /**
     * Set alpha range.
     */
    fun setAlphaRange(minAlpha: Int, maxAlpha: Int): CoroutineParticleSystem {
        return addInitializer(get<AlphaInitializer>
        { parametersOf(minAlpha, maxAlpha) })
    }

    /**
     * Set scale over life.
     */
    fun setScaleOverLife(initialScale: Float, finalScale: Float,
                         startMillis: Long, endMillis: Long, interpolator: Interpolator): CoroutineParticleSystem {
        return addModifier(ScalesModifier(initialScale, finalScale,
            startMillis, endMillis, interpolator))
    }

    /**
     * Set scale range.
     */
    fun setScaleRange(minValue: Float, maxValue: Float): CoroutineParticleSystem {
        return addInitializer(get<ScaleInitializer>
        { parametersOf(minValue, maxValue) })
    }

    /**
     * Set speed range.
     *
     * Speeds are given in dp and converted to px; the emission angle
     * is taken from [0,360], so particles may move in any direction.
     */
    fun setSpeedRange(minSpeedInDp: Float, maxSpeedInDp: Float): CoroutineParticleSystem {
        return addInitializer(get<SpeedInitializer> {
            // The dp-to-px conversion runs inside the parameter lambda when the initializer is
            // resolved.
            val speedMinPx = dpToPx(minSpeedInDp)
            val speedMaxPx = dpToPx(maxSpeedInDp)
            parametersOf(speedMinPx, speedMaxPx, 0, MAX_ANGLE)
        })
    }

    private fun addInitializer(initializer: ParticleInitializer): CoroutineParticleSystem {
        initializerManager.addInitializer(initializer)
        return this
    }

    private fun dpToPx(valueInDp: Float): Float {
        return valueInDp * dpToPxScale
    }

    private fun activateParticle(timeTotal: Long) {
        // removeAt(0) needs a non-empty pool; onUpdate checks this before calling. The steps run
        // in order: reset, initializers, position and lifetime, then activation at the current
        // tick time.
        val particle = particlePool.removeAt(0)
        particle.init()
        initializerManager.initParticle(particle)
        val emitterFromX = getFromRange(minEmitterX, maxEmitterX)
        val emitterFromY = getFromRange(minEmitterY, maxEmitterY)
        // Config particle.
        val timeToLive = timeToLive
        particle.configure(timeToLive, emitterFromX, emitterFromY)
        particle.activate(timeTotal, modifierManager)
        synchronized(particleLock) {
            activeParticles += particle
        }
        activatedParticleNumber++
    }

    private fun startEmitting(emissionRatePerSecond: Int) = uiScope.launch {
        Logger.logInfo(TAG, "startEmitting $this, $emissionRatePerSecond")
        // Counters restart here, so each emission measures its rate from time zero.
        activatedParticleNumber = 0
        currentTime = 0L

        // Example: 300 particles per second gives 0.3 per millisecond.
        particleNumberPerMillisecond = emissionRatePerSecond / MILLISECOND_BASE.toFloat()
        parentViewWeak.get()?.run {
            var imageView = particleImageView.get()
            // If the overlay view was collected, a new one is created and a canvas is tried for
            // it; the view is added only if it has no parent yet.
            if (imageView == null) {
                imageView = ImageView(context)
                particleImageView = WeakReference(imageView)
                initCanvasImage()
            }
            imageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
            if (imageView.parent == null) {
                addView(imageView)
            }
        }
        emittingTime = DEFAULT_EMIT_VALUE

        while (isStartEmitting) {
            if (parentViewWeak.get() == null) {
                isStartEmitting = false
                break
            }
            // The tick time grows by a fixed interval regardless of how long drawing took, because
            // delay follows the awaited update.
            onUpdate(currentTime)
            currentTime += sTimerTaskInterval
            delay(sTimerTaskInterval)
        }
    }

    private suspend fun onUpdate(timeTotal: Long) {
        // Activate particles only when you emitt the particle and the emission time is within
        // the life time of the emission and the current total time.
        val shouldActivate = (emittingTime > 0 && timeTotal < emittingTime) ||
                (emittingTime == DEFAULT_EMIT_VALUE)
        // Example at 0.3 per ms: tick 0 targets 0 and activates none; tick 33 targets 9 and
        // activates 9; tick 66 targets 19 and adds 10 more. An empty pool caps the number.
        while (shouldActivate && particlePool.isNotEmpty() && activatedParticleNumber <
            (particleNumberPerMillisecond * timeTotal).toInt()) {
            activateParticle(timeTotal)
        }
        synchronized(particleLock) {
            val itr = activeParticles.iterator()
            while (itr.hasNext()) {
                val p = itr.next()
                // A particle whose update returns false has expired and goes back to the pool for
                // reuse.
                if (!p.update(timeTotal)) {
                    itr.remove()
                    particlePool += p
                }
            }
        }
        // Creating the canvas is retried each tick because the parent may have had zero size when
        // emission started.
        if (canvasImageView == null) {
            initCanvasImage()
        }
        canvasImageView?.also {
            // Draw particle to canvas.
            updateParticleFrameBitmap(it)
            particleImageView.get()?.invalidate()
        }
    }

    private suspend fun updateParticleFrameBitmap(canvas: Canvas) {
        // Clears the whole bitmap, then draws each active particle under the lock. The isActive
        // check stops drawing once the coroutine is cancelled.
        withContext(Dispatchers.Default) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            synchronized(particleLock) {
                for (particle in activeParticles) {
                    if (!isActive) {
                        break
                    }
                    particle.draw(canvas)
                }
            }
        }
    }

    private fun cleanupAnimation() {
        // Runs only while the parent is still referenced. It removes the overlay and moves every
        // active particle back to the pool.
        parentViewWeak.get()?.run {
            particleImageView.get()?.also { removeView(it) }
            // Call postInvalidate to make it refresh.
            postInvalidate()
            synchronized(particleLock) {
                particlePool.addAll(activeParticles)
                activeParticles.clear()
            }
        }
    }

    /**
     * Start emitting particles from the given rectangle at the given rate per second.
     */
    fun emit(emitterRect: Rect, emissionRatePerSecond: Int) {
        Logger.logInfo(TAG, "emit start")
        // The bounds must be set before the loop starts, because activateParticle reads them.
        configureEmitter(emitterRect)
        isStartEmitting = true
        startEmitting(emissionRatePerSecond)
    }

    /**
     * Stop view rendering.
     */
    fun stopEmitting() {
        Logger.logInfo(TAG, "emit stop")
        // Freezing emittingTime blocks further activations; clearing the flag then ends the loop
        // after its current tick.
        emittingTime = currentTime
        isStartEmitting = false
    }

    /**
     * Dissolve special effect and remove view.
     */
    fun cancel() {
        Logger.logInfo(TAG, "cancel animation")
        // Cancel special effect operation.
        cleanupAnimation()
    }

    /**
     * Create refresh canvas.
     */
    private fun initCanvasImage() {
        parentViewWeak.get()?.run {
            val imageWidth = width
            val imageHeight = height
            // A parent not yet laid out leaves canvasImageView null, so onUpdate skips drawing and
            // tries again.
            if (imageWidth > 0 && imageHeight > 0) {
                val bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444)
                particleImageView.get()?.setImageBitmap(bitmap)
                canvasImageView = Canvas(bitmap)
            }
        }
    }

    companion object {
        private const val TAG = "CoroutineParticleSystem"

        /**
         * Radius of particle circle.
         */
        private const val CIRCLE_RADIUS = 4

        /**
         * Maximum numerical range of random particle velocity Angle .
         */
        private const val MAX_ANGLE = 360

        private const val RANDOM_SEED = 10000

        /**
         * Base millisecond.
         */
        private const val MILLISECOND_BASE = 1000

        /**
         * Default interval between particle frames, in milliseconds.
         */
        private const val TIMER_TASK_INTERVAL: Long = 33
        /**
         * A companion field, so setFps changes the frame interval for every instance.
         */
        private var sTimerTaskInterval = TIMER_TASK_INTERVAL

        /**
         * default emit value.
         */
        private const val DEFAULT_EMIT_VALUE = -1L

        @JvmStatic
        fun setFps(fps: Int) {
            // Example: 30 fps gives 1000 / 30 = 33.3, rounded to 33 ms; 60 fps gives 16.7, rounded
            // to 17 ms.
            sTimerTaskInterval = (MILLISECOND_BASE / fps.toDouble()).roundToLong()
        }
    }
}
