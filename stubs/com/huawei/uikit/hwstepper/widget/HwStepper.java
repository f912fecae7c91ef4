// Stand-in for the UI kit stepper: a row with a "previous" text on the left and a "next" text on
// the right, labelled per step.
package com.huawei.uikit.hwstepper.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HwStepper extends LinearLayout {
    public interface OnStepperChangeListener {
        void onStepperPrevious(int index, int totalStep);

        void onStepperNext(int index, int totalStep);
    }

    private final TextView left;
    private final TextView right;
    private String[] leftTexts = new String[0];
    private String[] rightTexts = new String[0];
    private int index;
    private OnStepperChangeListener listener;

    public HwStepper(Context context) {
        this(context, null);
    }

    public HwStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        left = new TextView(context);
        right = new TextView(context);
        right.setGravity(Gravity.END);
        addView(left, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(right, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        left.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStepperPrevious(index, leftTexts.length);
            }
        });
        right.setOnClickListener(v -> {
            if (listener != null) {
                listener.onStepperNext(index, rightTexts.length);
            }
        });
    }

    public TextView getTextViewLeftWithIcon() {
        return left;
    }

    public TextView getTextViewRightWithIcon() {
        return right;
    }

    public void setOnStepperChangeListener(OnStepperChangeListener changeListener) {
        listener = changeListener;
    }

    public void setStepperText(String[] leftText, String[] rightText) {
        leftTexts = leftText == null ? new String[0] : leftText;
        rightTexts = rightText == null ? new String[0] : rightText;
        onPageSelected(index);
    }

    public void onPageSelected(int position) {
        index = position;
        left.setText(position >= 0 && position < leftTexts.length ? leftTexts[position] : "");
        right.setText(position >= 0 && position < rightTexts.length ? rightTexts[position] : "");
    }
}
