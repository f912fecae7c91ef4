// Stand-in for the UI kit drop-down list window: a plain ListPopupWindow.
package com.huawei.uikit.hwspinner.widget;

import android.content.Context;
import android.widget.ListPopupWindow;

public class HwListPopupWindow extends ListPopupWindow {
    public HwListPopupWindow(Context context) {
        super(context);
    }
}
