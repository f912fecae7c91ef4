/*
 * Drives one AR label view, chosen by index, through its appear, activate, deactivate and
 * disappear animations, and places it over a target rectangle. Each state method posts its view
 * change through asSingleOnMain, subscribes to it at once, and returns a Completable timer as long
 * as that animation, so callers can chain the next step after it. The view is looked up lazily, so
 * its first use must come after the activity's layout contains it.
 */
package com.huawei.scanner.view

import android.app.Activity
import android.graphics.Point
import android.graphics.Rect
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.mask.common.LabelView
import com.huawei.scanner.R
import com.huawei.scanner.arlabel.ArLabelView
import com.huawei.scanner.arlabel.PresenterCallback
import com.huawei.scanner.commonutil.asSingleOnMain
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit

private const val ACTIVATE_DURATION = 300L
private const val DEACTIVATE_DURATION = 500L
private const val APPEAR_DURATION = 467L

/**
 * ar标签控制器
 *
 */
class ArLabelController(
    private val presenter: PresenterCallback,
    private val activity: Activity,
    private val labelIndex: Int
) : ArLabelView {

    private val tag = "ArLabelView_$labelIndex"

    /**
     * Looked up on first access. The !! throws if ArLabelIdMapper has no id for labelIndex. The
     * label starts non-clickable, a click refreshes the presenter, and its size is fixed to a
     * label_size_dp square, which setPosition uses to center it.
     */
    private val labelView: LabelView? by lazy {
        activity.findViewById<LabelView>(ArLabelIdMapper.arLabelIds[labelIndex]!!)?.apply {
            setOnClickListener {
                presenter.refresh()
            }
            isClickable = false
            val labelSize = activity.resources.getDimensionPixelSize(R.dimen.label_size_dp)
            layoutParams = RelativeLayout.LayoutParams(labelSize, labelSize)
        }
    }

    private var position: Rect = Rect(0, 0, 0, 0)

    /**
     * Same view change as hide, but the returned delay is DEACTIVATE_DURATION instead of
     * APPEAR_DURATION.
     */
    override fun hideActivated(): Completable {
        Logger.i(tag, "disappearActivated")
        return asSingleOnMain {
            Logger.i(tag, "now disappearActivated")
            labelView?.disappear()
            labelView?.isClickable = false
        }.subscribe().let {
            Completable.timer(
                DEACTIVATE_DURATION,
                TimeUnit.MILLISECONDS
            )
        }
    }

    override fun activate(): Completable {
        Logger.i(tag, "activate")
        return asSingleOnMain {
            Logger.i(tag, "now activate")
            labelView?.activate()
            labelView?.isClickable = true
        }.subscribe().let {
            Completable.timer(
                ACTIVATE_DURATION,
                TimeUnit.MILLISECONDS
            )
        }
    }

    override fun show(): Completable {
        Logger.i(tag, "appear")
        return asSingleOnMain {
            Logger.i(tag, "now appear")
            labelView?.appear()
            labelView?.isClickable = true
        }.subscribe().let {
            Completable.timer(
                APPEAR_DURATION,
                TimeUnit.MILLISECONDS
            )
        }
    }

    override fun setPosition(value: Rect) {
        Logger.i(tag, "setPosition: $value")
        position = value
        // Centers the label on the rectangle: for Rect(100, 200, 300, 400) and a 60-pixel label,
        // the center is (200, 300) and the view goes to x = 170, y = 270.
        val labelPosition = Point(position.centerX(), position.centerY())
        labelView?.apply {
            x = labelPosition.x - layoutParams.width / 2.0f
            y = labelPosition.y - layoutParams.height / 2.0f
        }
    }

    override fun deactivate(): Completable {
        Logger.i(tag, "deactivate")
        return asSingleOnMain {
            Logger.i(tag, "now deactivate")
            labelView?.deactivate()
            labelView?.isClickable = true
        }.subscribe().let {
            Completable.timer(
                DEACTIVATE_DURATION,
                TimeUnit.MILLISECONDS
            )
        }
    }

    override fun hide(): Completable {
        Logger.i(tag, "disappear")
        return asSingleOnMain {
            Logger.i(tag, "now disappear")
            labelView?.disappear()
            labelView?.isClickable = false
        }.subscribe().let {
            Completable.timer(
                APPEAR_DURATION,
                TimeUnit.MILLISECONDS
            )
        }
    }

    override fun setContentDescription(sequence: CharSequence) {
        // Sets the accessibility text. Does nothing if the view was not found.
        labelView?.contentDescription = sequence
    }
}
