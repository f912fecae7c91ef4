/*
 * Shows a floating toolbar with a single add-to-calendar button for a time chip, and on click
 * opens the calendar app's new-event screen. The lazy view and the click listener both work on the
 * shared toolbar container that the base class exposes through containerView. A click first asks
 * UnlockController to unlock the screen. Only when its callback continues does the holder build
 * the insert intent from the chip's extra info and start it. If no activity starts, a toast is
 * shown.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.viewholders

import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.CustomChip
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.time.Clock
import java.util.Calendar

/**
 * 时间浮窗操作
 *
 */
class TimeSelectionViewHolder(
    private val context: Context,
    private val rootLayout: ViewGroup,
    private val chip: CustomChip
) : BaseSelectionViewHolder(context, rootLayout, chip), KoinComponent {

  private val reporter: ChipToolbarReporter by inject()

  /**
   * Built on first access from either containerView or initListeners. It empties the shared
   * container before adding this holder's one button, so buttons from any earlier holder are
   * removed.
   */
  private val view by lazy {
    val layoutView = rootLayout.findViewById<LinearLayout>(R.id.chipFloatingToolbarContainer)
    layoutView?.removeAllViews()
    val contentView = createBtn(
        R.string.toolbar_selection_time_add_to_calendar,
        R.id.toolbarSelectionTimeAddToCalendar
    )
    layoutView?.addView(contentView)
    layoutView
  }

  override val containerView: LinearLayout
      get() {
        return view
      }

  /**
   * Extra info is read as "begin - end" epoch milliseconds. For "1000 - 5000" the begin is 1000
   * and the end is 5000. For "1000" the begin is 1000 and the end is 3601000. Text with no spaced
   * " - " is parsed whole.
   */
  private fun createCalendarIntent(): Intent {
    val intent = Intent(
        Intent.ACTION_INSERT,
        CalendarContract.Events.CONTENT_URI
    )
    val calendar = Calendar.getInstance()
    val chipCardInfoContent = chip.chipCardInfo.extraInfo
    // Without time text, fall back to the current time as a single entry
    val timeSequence = if (chipCardInfoContent.isNotEmpty()) {
      chipCardInfoContent.split(" - ")
    } else {
      listOf(Clock.systemUTC().millis().toString())
    }
    try {
      // With three or more parts, only the first two are used.
      if (timeSequence.size > 1) {
        calendar.timeInMillis = timeSequence[0].trim().toLong()
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.timeInMillis)
        calendar.timeInMillis = timeSequence[1].trim().toLong()
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendar.timeInMillis)
      } else {
        calendar.timeInMillis = timeSequence[0].trim().toLong()
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.timeInMillis)
        // A single time gets a one-hour event, since 3,600,000 ms is an hour.
        calendar.timeInMillis = timeSequence[0].trim().toLong() + 3_600_000
        intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, calendar.timeInMillis)
      }
    } catch (exception: NumberFormatException) {
      Logger.logError(TAG, "time is not valid")
      calendar.timeInMillis = Clock.systemUTC()
          .millis()
      intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, calendar.timeInMillis)
    }
    return intent
  }

  override fun initListeners() {
    view?.findViewById<View>(R.id.toolbarSelectionTimeAddToCalendar)
        ?.setJitterClickFilterListener {
          jumpToCalendar()
          // This runs right after the unlock request is made, so the click is reported whether or
          // not the calendar opens.
          reporter.reportClickToolbarBtn(353, 1)
        }
  }

  private fun jumpToCalendar() {
    // The intent is created inside the callback, so the current-time fallback uses the moment the
    // screen is unlocked rather than the moment of the click.
    get<UnlockController>().unlockScreen(object : ContinueCallback {
      override fun onContinue() {
        // A false return means no activity was started, so the user gets the error toast.
        if (!context.startActivitySafely(createCalendarIntent())) {
          showJumpToCalendarErrorTip()
        }
      }
    })
  }

  private fun showJumpToCalendarErrorTip() {
    // ContextToast is resolved from Koin on each call, with this holder's context passed as its
    // parameter.
    val contextToast by inject<ContextToast> { parametersOf(context) }
    contextToast.showResDuration(R.string.jump_calendar_error_text, 0)
  }

  override val cardType: String
      get() {
        return "time"
      }

  override val tag: String
      get() {
        return TAG
      }

  companion object {
      private const val TAG: String = "TimeSelectionViewHolder"
  }
}
