/*
 * An AlertDialog that reports its own lifecycle to an optional CallBack: closing the dialog calls
 * the callback's dismiss, and starting it calls dismissDelay.
 */
package com.huawei.hitouch.utildialog.dialog.tvprojection;

import android.app.AlertDialog;
import android.content.Context;

public class PlayDeviceDialog extends AlertDialog {
    private CallBack mCallback;

    public PlayDeviceDialog(Context context) {
        super(context);
    }

    public void setCallback(CallBack callback) {
        mCallback = callback;
    }

    public void dismiss() {
        super.dismiss();
        if (mCallback != null) {
            mCallback.dismiss();
        }
    }

    /**
     * Runs each time the dialog starts showing; it calls dismissDelay only after the base onStart
     * has finished, and does nothing when no callback has been set.
     */
    public void onStart() {
        super.onStart();
        if (mCallback != null) {
            mCallback.dismissDelay();
        }
    }

    public interface CallBack {
        void dismiss();

        void dismissDelay();
    }
}
