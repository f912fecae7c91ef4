/*
 * Builds a non-cancelable alert that tells the user a required permission is missing and offers
 * one button that finishes the hosting activity; the dialog is created in the constructor and
 * shown by show.
 */
package com.huawei.scanner.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.baichuan.android.R;

public class PermissionInfoDialog {
    private AlertDialog mAlertDialog;
    private Context context;

    public PermissionInfoDialog(Context context,String[] needGrantPermissions) {
        this.context = context;
        mAlertDialog = createPermissionInfoDialog();
    }

    private AlertDialog createPermissionInfoDialog() {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.security_no_permission_dialog_title)
                .setMessage(R.string.security_no_permission_dialog_content)
                .setNegativeButton(R.string.accessibility_review_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Activity) context).finish();
                    }
                })
                .create();

        // Back presses and outside touches cannot dismiss it, leaving the button as the only way
        // out.
        dialog.setCancelable(false);
        return dialog;
    }

    public void show() {
        mAlertDialog.show();
    }
}
