// Stand-in for the UI kit date-and-time picker dialog: an AlertDialog holding the picker, whose
// buttons report to the callback.
package com.huawei.uikit.hwdateandtimepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Button;

public class HwDateAndTimePickerDialog extends AlertDialog {
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwDateAndTimePicker hwDateAndTimePicker);

        void onNegativeButtonClick(HwDateAndTimePicker hwDateAndTimePicker);
    }

    private final HwDateAndTimePicker picker;
    /**
     * The lunar and five-minute settings are only stored here, so the pickers keep the platform's
     * Gregorian calendar and one-minute steps, unlike the kit's dialog.
     */
    private boolean lunarEnabled;
    private boolean lunarTime;
    private boolean minuteIntervalFiveMinute;
    private boolean fromToday;
    private int buttonColor;
    private int spinnersSelectorPaintColor;

    public HwDateAndTimePickerDialog(Context context, OnButtonClickCallback callback) {
        super(context);
        picker = new HwDateAndTimePicker(context);
        setView(picker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(android.R.string.ok),
                (dialog, which) -> callback.onPositiveButtonClick(picker));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(android.R.string.cancel),
                (dialog, which) -> callback.onNegativeButtonClick(picker));
    }

    @Override
    public void show() {
        super.show();
        if (buttonColor != 0) {
            for (int which : new int[] {BUTTON_POSITIVE, BUTTON_NEGATIVE}) {
                Button button = getButton(which);
                if (button != null) {
                    button.setTextColor(buttonColor);
                }
            }
        }
    }

    public boolean isLunarEnabled() {
        return lunarEnabled;
    }

    public void setLunarEnabled(boolean enabled) {
        lunarEnabled = enabled;
    }

    public void setIsLunarEnabled(boolean enabled) {
        lunarEnabled = enabled;
    }

    public boolean isLunarTime() {
        return lunarTime;
    }

    public void setLunarTime(boolean lunar) {
        lunarTime = lunar;
    }

    public void setIsLunarTime(boolean lunar) {
        lunarTime = lunar;
    }

    public boolean isMinuteIntervalFiveMinute() {
        return minuteIntervalFiveMinute;
    }

    public void setMinuteIntervalFiveMinute(boolean fiveMinutes) {
        minuteIntervalFiveMinute = fiveMinutes;
    }

    public void setIsMinuteIntervalFiveMinute(boolean fiveMinutes) {
        minuteIntervalFiveMinute = fiveMinutes;
    }

    public void setIsFromToday(boolean today) {
        fromToday = today;
    }

    public int getButtonColor() {
        return buttonColor;
    }

    public void setButtonColor(int color) {
        buttonColor = color;
    }

    public int getSpinnersSelectorPaintColor() {
        return spinnersSelectorPaintColor;
    }

    public void setSpinnersSelectorPaintColor(int color) {
        spinnersSelectorPaintColor = color;
    }
}
