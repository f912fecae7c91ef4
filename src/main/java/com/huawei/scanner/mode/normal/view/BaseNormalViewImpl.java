/*
 * Fragment base class that keeps a root view reference for subclasses and gives them a logged way
 * to make it visible.
 */
package com.huawei.scanner.mode.normal.view;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.huawei.base.log.Logger;

public abstract class BaseNormalViewImpl extends Fragment {
    private static final String TAG = "BaseNormalViewImpl";

    /**
     * Not assigned in this class, so showing has an effect only once a subclass sets it.
     */
    protected View rootView;

    protected void showView() {
        Logger.logInfo(TAG, "showView");
        if (this.rootView != null) {
            // This is a no-op while rootView is null.
            this.rootView.setVisibility(View.VISIBLE);
        }
    }
}
