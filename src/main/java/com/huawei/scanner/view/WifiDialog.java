/*
 * Shows dialogs for a Wi-Fi connection: an alert with one OK button, and a spinner progress dialog
 * that names the network being joined. Pressing back on the progress dialog dismisses it and
 * cancels the Wi-Fi presenter of the hosting QrCodeResultActivity. Each call builds a new dialog
 * and replaces the stored reference, so dismissProgressDialog acts on the latest one.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;

public class WifiDialog {

    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private Dialog mDialog;

    public WifiDialog(Activity activity) {
        mActivity = activity;
    }

    public void createAndShowDialog(String displayMessage, boolean cancelable,
            DialogInterface.OnClickListener positiveListener) {
        mDialog = new AlertDialog.Builder(mActivity).setMessage(displayMessage)
                .setCancelable(cancelable).setPositiveButton(
                        R.string.display_mode_notice_dialog_button_ok,
                        positiveListener).create();
        // A finishing activity cannot host a new window, so the dialog is built but not shown
        // then.
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public void showProgressDialog(String ssid) {
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage(mActivity.getString(R.string.wifi_connectting,
                AppUtil.convertToQuotedString(ssid)));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back still cancels the dialog, but a tap outside it does not.
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of back is handled, so one press gives a single dismiss and
                // cancel.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            dialog.dismiss();
                            ((QrCodeResultActivity) mActivity).getWifiPresenterImpl().cancel();
                            return true;
                        default:
                            return false;
                    }
                } else {
                    return false;
                }
            }
        });
        if (!mActivity.isFinishing()) {
            mProgressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        // Does nothing if showProgressDialog has not run yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

}
