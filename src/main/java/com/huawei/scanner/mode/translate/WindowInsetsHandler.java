/*
 * Insets listener that passes each WindowInsets dispatch, together with the stored layout, to
 * TranslateHelper.applyInsets, then returns the insets unchanged so that none are consumed here.
 */
package com.huawei.scanner.mode.translate;

import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

public final class WindowInsetsHandler implements View.OnApplyWindowInsetsListener {

    public final RelativeLayout insetsView;

    public WindowInsetsHandler(RelativeLayout insetsView) {
        this.insetsView = insetsView;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        TranslateHelper.applyInsets(this.insetsView, view, windowInsets);
        return windowInsets;
    }
}
