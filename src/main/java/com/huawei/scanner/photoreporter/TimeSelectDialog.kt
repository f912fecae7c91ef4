/*
 * Shows a date and time picker dialog obtained from Koin and reports the picked moment to the
 * caller as epoch milliseconds. popUp injects the dialog with the activity and a
 * TimeSelectorCallback that wraps the caller's function. It then turns off the lunar and
 * five-minute modes, tints the buttons and selector with the accent color of a wrapped theme, and
 * shows the dialog. Only the positive button passes a value on; the negative button only logs.
 */
package com.huawei.scanner.photoreporter

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.ContextThemeWrapper
import com.huawei.base.log.Logger
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog
import huawei.android.widget.loader.ResLoaderUtil
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class TimeSelectDialog(private val activity: Activity) : KoinComponent {

    /**
     * Pops up the time select dialog
     *
     * @param onTimeSelectedFunction function passed into time select callback
     */
    fun popUp(onTimeSelectedFunction: ((Long)-> Unit)?) {
        // The delegate is local to this call and is resolved on first access below. It receives
        // the activity and a callback bound to this call's function as parameters.
        val hwDateAndTimePickerDialog: HwDateAndTimePickerDialog by inject { parametersOf(activity, TimeSelectorCallback(onTimeSelectedFunction)) }
        hwDateAndTimePickerDialog.apply {
            isLunarEnabled = false
            isLunarTime = false
            isMinuteIntervalFiveMinute = false
            setIsFromToday(false)
        }
        // theme used to resolve the accent color
        val context : Context = ContextThemeWrapper(activity, 33947656)
        val typedValue = TypedValue()
        // With resolveRefs true, resourceId receives the color resource that the theme's
        // colorAccent points to, and that color is then read through ResLoaderUtil's resources.
        context.theme.resolveAttribute(android.R.attr.colorAccent, typedValue, true)
        val clickedColor = ResLoaderUtil.getResources(activity).getColor(typedValue.resourceId, context.theme)
        hwDateAndTimePickerDialog.buttonColor = clickedColor
        hwDateAndTimePickerDialog.spinnersSelectorPaintColor = clickedColor
        hwDateAndTimePickerDialog.show()
    }

    /**
     * Inner class of TimeSelectDialog handles dialog clicked event
     *
     */
    inner class TimeSelectorCallback(private val onTimeSelectFunction: ((Long) -> Unit)?) : HwDateAndTimePickerDialog.OnButtonClickCallback {
        override fun onPositiveButtonClick(hwDateAndTimePicker: HwDateAndTimePicker) {
            Logger.w(TAG, "timeSelector, onPositiveButtonClicked")
            val year = hwDateAndTimePicker.year
            val month = hwDateAndTimePicker.month
            val date = hwDateAndTimePicker.dayOfMonth
            val hour = hwDateAndTimePicker.hour
            val minute = hwDateAndTimePicker.minute
            // Calendar.getInstance starts at the current time in the default time zone. set
            // replaces year through minute but leaves seconds and milliseconds as they are, so the
            // returned millis carry the current second.
            val calendar = Calendar.getInstance()
            calendar.set(year, month, date, hour, minute)
            val time = calendar.time.time
            Logger.i(TAG, "submit problem time is: $time")
            onTimeSelectFunction?.invoke(time)
        }

        override fun onNegativeButtonClick(hwDateAndTimePicker: HwDateAndTimePicker) {
            Logger.w(TAG, "cancel button clicked")
        }
    }

    companion object {
        private const val TAG = "TimeSelectButtonHandler"
    }
}
