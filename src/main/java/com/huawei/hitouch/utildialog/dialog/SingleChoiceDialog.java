/*
 * Builds and immediately shows a radio-list dialog whose first item is preselected. OK reports the
 * selected index through onChoose; every other way of closing reports onDismiss. The dismiss
 * listener also fires after OK, so the mIsHasChoose flag is what keeps those two reports separate.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.huawei.base.log.Logger;

public class SingleChoiceDialog {

    private static final String TAG = "SingleChoiceDialog";

    /**
     * Starts at 0 to match the preselected first item, so pressing OK without tapping an item
     * reports 0.
     */
    private int mChoice;

    private boolean mIsHasChoose;

    private Dialog mDialog;

    private CallBack mCallback;

    public interface CallBack {

        void onChoose(int choice);

        void onDismiss();
    }

    public SingleChoiceDialog(Context context, int title, String[] items, CallBack callback) {
        // With a null context nothing is built, and getDialog() returns null.
        if (context == null) {
            return;
        }
        int style = context.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert",
                null, null);
        mCallback = callback;
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, style);
        dialogBuilder.setTitle(title);
        dialogBuilder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mChoice = which;
            }
        });
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before the dialog dismisses itself, so the dismiss listener then skips
                // onDismiss. Tapping item 2 and pressing OK yields only onChoose(2).
                mIsHasChoose = true;
                if (!Logger.checkNull(TAG, mCallback)) {
                    mCallback.onChoose(mChoice);
                }
            }
        });
        // Cancel has no listener but still dismisses the dialog, which leads to onDismiss because
        // no choice was recorded.
        dialogBuilder.setNegativeButton(android.R.string.cancel, null);
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Also runs after OK. The flag ensures each closing produces only one of the two
                // callbacks.
                if (!Logger.checkNull(TAG, mCallback) && !mIsHasChoose) {
                    mCallback.onDismiss();
                }
            }
        });
        mDialog = dialogBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    public Dialog getDialog() {
        return mDialog;
    }
}
