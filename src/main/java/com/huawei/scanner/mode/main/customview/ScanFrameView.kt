/*
 * An image view that shows a scan drawable for QR code mode and otherwise runs a particle
 * animation on its parent view. The public start, stop and restart methods each launch their work
 * on an injected UI coroutine scope and return the resulting Job. The private helpers act on the
 * drawable and the particle animation directly. The particle animation is stopped before every
 * start and again when the view is detached from the window.
 */
package com.huawei.scanner.mode.main.customview

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

import com.huawei.base.log.Logger
import com.huawei.drawable.scan.ScanDrawable
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * 扫描框动画view
 */
class ScanFrameView : ImageView, KoinComponent {
    /**
     * A single instance is reused for every start and restart, and each of them stops the previous
     * run first.
     */
    private val particleAnimation: ParticleAnimation = ParticleAnimation()

    /**
     * Property initializers run before each secondary constructor body, so this exists by the time
     * initView installs it.
     */
    private val hwScanDrawable: ScanDrawable = ScanDrawable(this.resources)

    /**
     * Resolved lazily by name, on the first call to a public animation method.
     */
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    private fun initView() {
        setImageDrawable(hwScanDrawable)
    }

    private fun startParticleAnimation() {
        particleAnimation.stopParticleAnimation()
        // Needs a View parent when it runs, and the cast throws if the parent is missing. The
        // animation is started on the parent rather than on this view.
        val parentView = this.parent as View
        particleAnimation.startParticleAnimationWithMode(parentView, this.context, true, null)
    }

    private fun startQrCodeAnimation() {
        // Starts the drawable only when it is not already running, so repeated calls do not
        // restart it.
        if (!hwScanDrawable.isRunning) {
            hwScanDrawable.start()
        }
    }

    private fun stopParticleAnimation() {
        particleAnimation.stopParticleAnimation()
    }

    private fun stopQrCodeAnimation() {
        hwScanDrawable.stop()
    }

    override fun onDetachedFromWindow() {
        // Detaching stops the particle animation; the scan drawable is left as it is here.
        particleAnimation.stopParticleAnimation()
        super.onDetachedFromWindow()
    }

    /**
     * 重载粒子动画显示
     */
    fun restartParticleAnimation(targetView: View?, hotSpotRectF: Rect?): Job {
        // Works on any target view and hotspot rectangle instead of the parent. Both may be null
        // and are passed on unchanged.
        return uiScope.launch {
            particleAnimation.stopParticleAnimation()
            particleAnimation.startParticleAnimation(targetView, this@ScanFrameView.context, hotSpotRectF)
        }
    }

    /**
     * 启动动画效果
     */
    fun startArAnimation(isQrCodeMode: Boolean): Job? {
        // The flag picks the drawable when true and the particle animation on the parent when
        // false.
        return uiScope.launch {
            Logger.logDebug(TAG, "startAnimation,curMode: ${ModeNameManager.getCurrentModeName()}")
            if (isQrCodeMode) {
                startQrCodeAnimation()
            } else {
                startParticleAnimation()
            }
        }
    }

    /**
     * 关闭动画效果
     */
    fun stopArAnimation(): Job {
        // Stops both animations regardless of which one was started.
        return uiScope.launch {
            Logger.logDebug(TAG, "stopAnimation")
            stopQrCodeAnimation()
            stopParticleAnimation()
        }
    }

    companion object {
        private const val TAG = "ScanFrameView"
    }
}
