// Stand-in for the phone variant of the UI kit stepper.
package com.huawei.uikit.phone.hwstepper.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwStepper extends com.huawei.uikit.hwstepper.widget.HwStepper {
    public HwStepper(Context context) {
        super(context);
    }

    public HwStepper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
