/*
 * An ImageView that shows a mark label through three states, DISAPPEAR, DEACTIVATE and ACTIVATE,
 * and plays a frame animation on each transition. Each public method checks the current state
 * under a shared lock, stops any running animation, loads the stage drawable, starts it and
 * records the new state. appear acts only from DISAPPEAR and ends in DEACTIVATE; disappear acts
 * from either visible state; activate and deactivate swap the drawable without touching
 * visibility.
 */
package com.huawei.hitouch.sheetuikit.mask

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.huawei.hitouch.sheetuikit.R
import com.huawei.base.log.Logger

class LabelView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        ImageView(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "LabelView"
    }

    /**
     * Keeps the state check and the drawable swap together so two transitions cannot interleave.
     */
    private val animationLock = Any()
    private var animationDrawable: AnimationDrawable? = null
    /**
     * Starts in DISAPPEAR, which is the state appear requires.
     */
    private var state = LabelState.DISAPPEAR

    fun appear() {
        Logger.log(TAG, "appear state: $state")
        synchronized(animationLock) {
            if (state == LabelState.DISAPPEAR) {
                if (animationDrawable?.isRunning == true) {
                    animationDrawable?.stop()
                }
                setImageResource(R.drawable.mark_stage_show)
                // The cast assumes the stage resource is an animation list; any other drawable
                // makes it throw ClassCastException.
                animationDrawable = drawable as AnimationDrawable
                animationDrawable?.start()
                visibility = View.VISIBLE
                state = LabelState.DEACTIVATE
            }
        }
    }

    fun disappear() {
        Logger.log(TAG, "disappear state: $state")
        synchronized(animationLock) {
            if (state != LabelState.DISAPPEAR) {
                if (animationDrawable?.isRunning == true) {
                    animationDrawable?.stop()
                }
                setImageResource(R.drawable.mark_stage_hide)
                animationDrawable = drawable as AnimationDrawable
                animationDrawable?.start()
                visibility = View.GONE
                state = LabelState.DISAPPEAR
            }
        }
    }

    fun activate() {
        Logger.log(TAG, "activate state: $state")
        synchronized(animationLock) {
            // Unlike appear, this also runs from DISAPPEAR but leaves visibility unchanged.
            if (state != LabelState.ACTIVATE) {
                if (animationDrawable?.isRunning == true) {
                    animationDrawable?.stop()
                }
                setImageResource(R.drawable.mark_stage_activate)
                animationDrawable = drawable as AnimationDrawable
                animationDrawable?.start()
                state = LabelState.ACTIVATE
            }
        }
    }

    fun deactivate() {
        Logger.log(TAG, "deactivate state: $state")
        synchronized(animationLock) {
            // Repeated deactivate calls do nothing.
            if (state != LabelState.DEACTIVATE) {
                if (animationDrawable?.isRunning == true) {
                    animationDrawable?.stop()
                }
                setImageResource(R.drawable.mark_stage_deactivate)
                animationDrawable = drawable as AnimationDrawable
                animationDrawable?.start()
                state = LabelState.DEACTIVATE
            }
        }
    }

    enum class LabelState {
        DISAPPEAR, DEACTIVATE, ACTIVATE
    }
}
