/*
 * Shows a non-cancelable consent dialog whose title and body layout depend on
 * CustomConfigurationUtil.isChineseZone. Declining finishes the owning activity; agreeing stores a
 * fixed value under disclaimer_confirmed_new through PreferenceUtil and then calls the listener,
 * if one is set.
 */
package com.huawei.scanner.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.CustomConfigurationUtil;
import com.huawei.scanner.privacy.prefs.PreferenceUtil;

public class CopyRightDialog {
    private Activity mActivity;
    private CopyRightListener mCopyRightListener;
    private AlertDialog mCopyrightDialog = null;

    public interface CopyRightListener {
        void onCopyRightConfirmed();
    }

    public CopyRightDialog(Activity activity) {
        this.mActivity = activity;
    }

    public void dismissDialog() {
        if (this.mCopyrightDialog != null) {
            this.mCopyrightDialog.dismiss();
            // Clearing the field makes the next showCopyrightDialog build a new dialog and pick
            // the zone again.
            this.mCopyrightDialog = null;
        }
    }

    public void showCopyrightDialog() {
        String stringAbout;
        if (CustomConfigurationUtil.isChineseZone()) {
            stringAbout = this.mActivity.getResources().getString(R.string.scanner_huawei_domestic_privacy_notice_1);
        } else {
            stringAbout = this.mActivity.getResources().getString(R.string.scanner_huawei_oversea_privacy_notice_1);
        }
        // The dialog is built once and reused; the title read above only takes effect on this
        // first build.
        if (this.mCopyrightDialog == null) {
            this.mCopyrightDialog = new AlertDialog.Builder(this.mActivity).setIconAttribute(android.R.attr.alertDialogIcon).setTitle(stringAbout).setNegativeButton(R.string.accessibility_review_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    CopyRightDialog.this.mActivity.finish();
                }
            }).setPositiveButton(R.string.privacy_policy_agree, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    PreferenceUtil.writeString("disclaimer_confirmed_new", "20180511");
                    // The listener is read at click time, so it may be set before or after the
                    // dialog is shown.
                    if (CopyRightDialog.this.mCopyRightListener != null) {
                        CopyRightDialog.this.mCopyRightListener.onCopyRightConfirmed();
                    }
                }
            }).create();
            LayoutInflater inflater = this.mCopyrightDialog.getLayoutInflater();
            this.mCopyrightDialog.setView(inflater.inflate(CustomConfigurationUtil.isChineseZone() ? R.layout.privacy_linear_layout : R.layout.privacy_linear_layout_amazon, null));
            // Without this, back or an outside touch could close the dialog with neither button
            // handled.
            this.mCopyrightDialog.setCancelable(false);
        }
        // Skipping show while the dialog is visible means repeated calls never stack a second
        // show.
        if (!this.mCopyrightDialog.isShowing()) {
            this.mCopyrightDialog.show();
        }
    }

    public void setCopyRightConfirmedListener(CopyRightListener listener) {
        this.mCopyRightListener = listener;
    }
}
