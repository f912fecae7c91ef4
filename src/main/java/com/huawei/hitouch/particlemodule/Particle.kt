package com.huawei.hitouch.particlemodule

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import com.huawei.hitouch.particlemodule.modifiers.ParticleModifier
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * One particle: its position follows x = x0 + v·t + a·t² from the emitter point, where t is the
 * time in milliseconds since activation; the modifiers then change alpha and scale.
 */
class Particle(private val image: Bitmap) : KoinComponent {
    private val matrix: Matrix = get()

    private val paint: Paint = get()

    private val halfWidth = image.width / 2

    private val halfHeight = image.height / 2

    private var initialX = 0f

    private var initialY = 0f

    private var currentX = 0f

    private var currentY = 0f

    private var timeToLive = 0L

    private var startingMillisecond = 0L

    private var modifier: ParticleModifier? = null

    var speedX = 0f

    var speedY = 0f

    var accelerationX = 0f

    var accelerationY = 0f

    var alpha = MAX_ALPHA

    var initialAlpha = MAX_ALPHA

    var scale = 1f

    var initialScale = 1f

    /**
     * Back to the neutral state before the initializers run.
     */
    fun init() {
        scale = 1f
        initialScale = 1f
        alpha = MAX_ALPHA
        initialAlpha = MAX_ALPHA
        speedX = 0f
        speedY = 0f
        accelerationX = 0f
        accelerationY = 0f
    }

    /**
     * Centres the particle on the emitter point.
     */
    fun configure(timeToLive: Long, emitterX: Int, emitterY: Int) {
        this.timeToLive = timeToLive
        initialX = (emitterX - halfWidth).toFloat()
        initialY = (emitterY - halfHeight).toFloat()
        currentX = initialX
        currentY = initialY
    }

    fun activate(startingMillisecond: Long, modifier: ParticleModifier) {
        this.startingMillisecond = startingMillisecond
        this.modifier = modifier
    }

    /**
     * @return false once the particle has outlived timeToLive
     */
    fun update(milliseconds: Long): Boolean {
        val realMilliseconds = milliseconds - startingMillisecond
        if (realMilliseconds > timeToLive) {
            return false
        }
        currentX = initialX + speedX * realMilliseconds + accelerationX * realMilliseconds * realMilliseconds
        currentY = initialY + speedY * realMilliseconds + accelerationY * realMilliseconds * realMilliseconds
        modifier?.apply(this, realMilliseconds)
        return true
    }

    fun draw(canvas: Canvas) {
        matrix.reset()
        matrix.postScale(scale, scale, halfWidth.toFloat(), halfHeight.toFloat())
        matrix.postTranslate(currentX, currentY)
        paint.alpha = alpha
        canvas.drawBitmap(image, matrix, paint)
    }

    companion object {
        private const val MAX_ALPHA = 255
    }
}
