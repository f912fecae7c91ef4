// Stand-in for the UI kit spinner: a Spinner that keeps a drop-down window field and a list
// shadow switch.
package com.huawei.uikit.hwspinner.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class HwSpinner extends Spinner {
    private final HwListPopupWindow popup;
    private boolean listShadowEnabled;

    public HwSpinner(Context context) {
        this(context, null);
    }

    public HwSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.spinnerStyle);
    }

    public HwSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        popup = new HwListPopupWindow(context);
    }

    public void setListShadowEnabled(boolean enabled) {
        listShadowEnabled = enabled;
    }
}
