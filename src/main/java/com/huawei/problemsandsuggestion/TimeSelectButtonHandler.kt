/*
 * Opens a date-and-time picker with lunar mode, five-minute steps and the from-today restriction
 * turned off, and with its buttons tinted in the theme accent colour. On confirm, the picked date
 * and time are turned into epoch milliseconds and passed to the caller's callback. Cancelling only
 * logs.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePicker
import com.huawei.uikit.hwdateandtimepicker.widget.HwDateAndTimePickerDialog
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Calendar

/**
 * 记录时间选择弹窗
 */
class TimeSelectButtonHandler(private val activity: Activity) : KoinComponent {
    fun showTimePicker(callback: ((Long) -> Unit)?) {
        // A new Lazy is injected on each call, and every .value below reads the same instance from
        // it.
        val timePicker: Lazy<HwDateAndTimePickerDialog> =
            inject { parametersOf(activity, TimePickerCallback(callback)) }
        timePicker.value.setIsLunarEnabled(false)
        timePicker.value.setIsLunarTime(false)
        timePicker.value.setIsMinuteIntervalFiveMinute(false)
        timePicker.value.setIsFromToday(false)

        val themeColor = ResourceUtil.getThemeColorAccent(activity)
        timePicker.value.setButtonColor(themeColor)
        timePicker.value.setSpinnersSelectorPaintColor(themeColor)

        timePicker.value.show()
    }

    inner class TimePickerCallback(private val callback: ((Long) -> Unit)?) :
        HwDateAndTimePickerDialog.OnButtonClickCallback {
        override fun onPositiveButtonClick(
            hwDateAndTimePicker: HwDateAndTimePicker
        ) {
            Logger.logInfo(TAG, "timeSelector, onPositiveButtonClicked")

            val year = hwDateAndTimePicker.year
            val month = hwDateAndTimePicker.month
            val day = hwDateAndTimePicker.dayOfMonth
            val hour = hwDateAndTimePicker.hour
            val minute = hwDateAndTimePicker.minute

            val calendar = Calendar.getInstance()
            // Sets year, month, day, hour and minute in one call. Seconds and milliseconds keep
            // the current time's values, so picking 14:30 at a moment ending in :12.345 gives
            // 14:30:12.345.
            calendar[year, month, day, hour] = minute

            val time = calendar.time.time
            Logger.logDebug(TAG, "submit problem time is: $time")
            callback?.invoke(time)
        }

        override fun onNegativeButtonClick(hwDateAndTimePicker: HwDateAndTimePicker) {
            Logger.logInfo(TAG, "cancel button clicked")
        }
    }

    companion object {
        private const val TAG = "TimeSelectButtonHandler"
    }
}
