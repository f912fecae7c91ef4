/*
 * Shows a cancelable prompt that offers to open the app market for one package, and reports
 * whether the prompt is showing to one DownLoadDialogListener. The listener must be set through
 * setDisclaimerConfirmedListener before createAndShowDialog, because that method calls it
 * unconditionally. A HwToast must be set before the download button is used, because it is the
 * fallback when the market cannot be opened. The download button, the cancel button, a back-press
 * or outside-touch cancel, and dismiss() (when a listener is set) each report false.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.Log;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.AppUtil;

public class DownLoadDialog {
    private Activity mActivity;
    private Dialog mDialog;
    private DownLoadDialogListener mDownLoadDialogListener = null;
    private HwToast mHwToast;
    private String mPackageName;

    public DownLoadDialog(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * The listener is told true before the dialog is built, even when the activity is finishing
     * and the dialog is then never shown.
     */
    public void createAndShowDialog(String text, String packageName) {
        this.mPackageName = packageName;
        this.mDownLoadDialogListener.onDownLoadDialogShow(true);
        this.mDialog = new AlertDialog.Builder(this.mActivity).setMessage(text).setCancelable(true).setPositiveButton(R.string.map_dialog_download, new OnDownLoadClickListenerImpl()).setNegativeButton(R.string.accessibility_review_cancel, new OnCancelClickListenerImpl()).create();
        // Showing a dialog for a finishing activity can fail with a window error, so show() is
        // skipped in that case.
        if (!this.mActivity.isFinishing()) {
            this.mDialog.show();
            Log.d("Scan_DownLoadMapDialog", "createAndShowDialog: DownLoadMapDialog");
        }
        // Handles back-press and outside-touch cancels, which setCancelable(true) allows; button
        // clicks do not reach this listener.
        this.mDialog.setOnCancelListener(new OnCancelListenerImpl());
    }

    /**
     * Does nothing unless both the dialog and the listener exist, so calling it before
     * createAndShowDialog is harmless.
     */
    public void dismiss() {
        if (this.mDialog != null && this.mDownLoadDialogListener != null) {
            this.mDialog.dismiss();
            this.mDownLoadDialogListener.onDownLoadDialogShow(false);
        }
    }

    public void setHwToast(HwToast hwToast) {
        this.mHwToast = hwToast;
    }

    public void setDisclaimerConfirmedListener(DownLoadDialogListener listener) {
        this.mDownLoadDialogListener = listener;
    }

    private class OnCancelListenerImpl implements DialogInterface.OnCancelListener {
        private OnCancelListenerImpl() {
        }

        public void onCancel(DialogInterface dialog) {
            DownLoadDialog.this.mDownLoadDialogListener.onDownLoadDialogShow(false);
        }
    }

    private class OnDownLoadClickListenerImpl implements DialogInterface.OnClickListener {
        private OnDownLoadClickListenerImpl() {
        }

        /**
         * The listener is told false before the market is opened. Any exception from
         * linkToAppMarket is turned into the market_not_exist tip, which needs mHwToast to be set.
         */
        public void onClick(DialogInterface dialog, int which) {
            if (AppUtil.isSecurityLauncher(DownLoadDialog.this.mActivity)) {
                AppUtil.openSecurityKeyGuard(DownLoadDialog.this.mActivity);
            }
            DownLoadDialog.this.mDownLoadDialogListener.onDownLoadDialogShow(false);
            try {
                AppUtil.linkToAppMarket(DownLoadDialog.this.mActivity, DownLoadDialog.this.mPackageName);
            } catch (Exception e) {
                DownLoadDialog.this.mHwToast.showTip(R.string.market_not_exist);
            }
        }
    }

    private class OnCancelClickListenerImpl implements DialogInterface.OnClickListener {
        private OnCancelClickListenerImpl() {
        }

        /**
         * A negative-button click does not count as a cancel, so OnCancelListenerImpl does not
         * fire and false must be reported here.
         */
        public void onClick(DialogInterface dialog, int which) {
            DownLoadDialog.this.mDialog.dismiss();
            DownLoadDialog.this.mDownLoadDialogListener.onDownLoadDialogShow(false);
        }
    }

    public interface DownLoadDialogListener {
        void onDownLoadDialogShow(boolean isShowing);
    }
}
