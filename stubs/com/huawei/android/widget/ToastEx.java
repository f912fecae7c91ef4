// Stand-in for the ROM toast extension: the toast's window parameters are not reachable, so a
// detached set is returned.
package com.huawei.android.widget;

import android.view.WindowManager;
import android.widget.Toast;

public class ToastEx {
    public static WindowManager.LayoutParams getWindowParams(Toast toast) {
        return new WindowManager.LayoutParams();
    }
}
