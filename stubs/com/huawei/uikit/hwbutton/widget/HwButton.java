// Stand-in for the UI kit button: a plain Button that can show a waiting text while disabled.
package com.huawei.uikit.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class HwButton extends Button {
    private CharSequence textBeforeWaiting;
    private boolean waiting;

    public HwButton(Context context) {
        super(context);
    }

    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setWaitingEnable(boolean enable, String waitingText) {
        if (enable && !waiting) {
            textBeforeWaiting = getText();
            if (waitingText != null) {
                setText(waitingText);
            }
        } else if (!enable && waiting) {
            setText(textBeforeWaiting);
        }
        waiting = enable;
        setEnabled(!enable);
    }
}
