/*
 * Builds the toolbar shown for a time chip. getContainerView inflates the shared selection layout,
 * adds one add-to-calendar button and wires its click through initListeners to the companion's
 * onAddToCalendarClick. That click asks UnlockController to unlock the screen. In the continue
 * callback, the intent from createCalendarIntent goes to startActivitySafely, and a toast appears
 * when that call returns false. Reporting and closeAction run on the click itself and do not
 * depend on the callback.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.provider.CalendarContract
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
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
import java.util.Calendar

/**
 * Needed because getContainerView inflates the layout with a null parent.
 */
@SuppressLint("InflateParams")
class TimeDataSelectionViewHolder(private val closeAction: (() -> Unit)? = null) : BaseDataSelectionViewHolder(),
    KoinComponent {

    companion object {
        private const val TAG = "TimeSelectionViewHolder"

        /**
         * The add-to-calendar button's click (TimeDataClickListener).
         */
        @JvmStatic
        fun onAddToCalendarClick(holder: TimeDataSelectionViewHolder, context: Context, chip: ChipTextProvider, view: View) {
            // jumpToCalendar only requests the unlock, so the report and closeAction below run
            // without waiting for onContinue; closeAction is skipped when null.
            holder.jumpToCalendar(context, chip)
            holder.reporter.reportClickToolbarBtn(353, 0)
            holder.closeAction?.invoke()
        }
    }

    private val reporter: ChipToolbarReporter by inject()
    override fun getCardType(): String = "time"
    override fun getTag(): String = TAG

    internal fun createCalendarIntent(chip: ChipTextProvider): Intent {
        Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
        Calendar.getInstance()
        chip.getDescription()
        throw NullPointerException()
    }

    private fun initListeners(
        view: View, chip: ChipTextProvider, context: Context
    ) {
        // 时间卡片有加入日历
        val addToCalendarView = view.findViewById<View>(R.id.toolbarSelectionTimeAddToCalendar)

        addToCalendarView?.setJitterClickFilterListener(View.OnClickListener {
            // The companion function receives this holder explicitly so it can reach the private
            // reporter and closeAction.
            onAddToCalendarClick(this, context, chip, it)
        })
    }

    // Unlocks the keyguard first, then opens the calendar or shows an error tip
    private fun jumpToCalendar(context: Context, chip: ChipTextProvider) {
        get<UnlockController>().unlockScreen(object : ContinueCallback {
            override fun onContinue() {
                // A false return from startActivitySafely is the only path to the error toast.
                if (!(context.startActivitySafely(createCalendarIntent(chip)))) {
                    showJumpToCalendarErrorTip(context)
                }
            }
        })
    }

    internal fun showJumpToCalendarErrorTip(context: Context) {
        // The toast is resolved with the given context as its Koin parameter, so a new delegate is
        // created on each call.
        val hwToast: ContextToast by inject { parametersOf(context) }
        hwToast.showResDuration(R.string.jump_calendar_error_text, 0)
    }


    // toolbar的时间工具栏
    override fun getContainerView(
        context: Context, chip: ChipTextProvider
    ): View {
        val viewRoot = LayoutInflater.from(context).inflate(R.layout.card_chip_toolbar_selection_main, null)
        val containerView = viewRoot.findViewById<LinearLayout>(R.id.chipToolbarCommonContainer)

        val addToCalendarView =
            createBtn(R.string.toolbar_selection_time_add_to_calendar, R.id.toolbarSelectionTimeAddToCalendar, context)
        containerView?.addView(addToCalendarView)
        // Runs after addView because initListeners finds the button by id from viewRoot. If
        // chipToolbarCommonContainer is absent, the button is never attached and no listener is
        // set.
        initListeners(viewRoot, chip, context)
        return viewRoot
    }
}
