/*
 * Shows the same title, message and button alert as SingleAlertDialog, but with a custom body view
 * added. The view is inflated from a permission layout, its text is coloured and sized from
 * platform resources looked up by name, and a bullet drawable is placed beside the storage
 * message. The Bundle parsing and the button callbacks are inherited unchanged from
 * SingleAlertDialog.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.base.util.DialogUtilKt;
import com.huawei.hitouch.utildialog.R;
import com.huawei.scanner.commonutil.ResourceUtil;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class PermissionAlertDialog extends SingleAlertDialog {
    private static final String TAG = "PermissionAlertDialog";

    public PermissionAlertDialog(Activity activity, Bundle data) {
        super(activity, data);
    }

    private View createView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        // Inflated with a null root, so the layout's root params are left for the dialog to apply
        // once it attaches the view.
        View viewDialog = inflater.inflate(R.layout.permission_view_dialog, null, false);
        HwTextView txtStorageMsg = viewDialog.findViewById(R.id.storage_message);
        HwTextView txtDisplayContent = viewDialog.findViewById(R.id.txt_conent);

        // Both ids are resolved by name at run time from the platform extension package, not from
        // this module's R class.
        int storageTextColor = mActivity.getResources().getIdentifier("emui_color_gray_10",
                "color", "androidhwext");
        int storageTextSize = mActivity.getResources().getIdentifier("emui_master_body_2",
                "dimen", "androidhwext");

        txtDisplayContent.setTextColor(mActivity.getResources().getColor(storageTextColor));
        txtStorageMsg.setTextColor(mActivity.getResources().getColor(storageTextColor));
        // The size is given in pixels because getDimensionPixelSize has already converted the
        // dimension; passing it as sp would scale it a second time.
        txtStorageMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                mActivity.getResources().getDimensionPixelSize(storageTextSize));
        Drawable downloadingDrawable = mActivity.getResources().getDrawable(R.drawable.point);
        // setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum
        // width and height are used as its size.
        downloadingDrawable.setBounds(0, 0, downloadingDrawable.getMinimumWidth(),
                downloadingDrawable.getMinimumHeight());

        // Place the bullet drawable on the start side of the text
        if (mActivity.getResources().getConfiguration().getLayoutDirection()
                == View.LAYOUT_DIRECTION_RTL) {
            // The four slots are absolute left, top, right and bottom, so in right-to-left layouts
            // the start side is the third slot.
            txtStorageMsg.setCompoundDrawables(null, null, downloadingDrawable, null);
        } else {
            txtStorageMsg.setCompoundDrawables(downloadingDrawable, null, null, null);
        }
        return viewDialog;
    }

    @Override
    public void show() {
        Logger.logInfo(TAG, "show");
        String message = null;
        if (mMessageContent != 0) {
            message = ResourceUtil.getText2(mMessageContent);
        }
        // Positions matter here: title, positive label, negative label. A 0 means that resource
        // was absent from the Bundle.
        ArrayList<Integer> title = new ArrayList<>();
        title.add(mTitleContent);
        title.add(mPositiveBtnContent);
        title.add(mNegativeBtnContent);
        // The runnables go in a fixed order, positive, negative and cancel, followed by a null
        // fourth slot.
        ArrayList<Runnable> click = new ArrayList<>();
        click.add(mPositiveRunnable);
        click.add(mNegativeRunnable);
        click.add(mCancelRunnable);
        click.add(null);
        View view = createView();
        // Differs from the parent's show only by passing the custom view, so the dialog body holds
        // both the message and this view.
        mDialog = DialogUtils.initDialog(mActivity, message, view, title, click);
        if (mDialog != null) {
            Logger.logInfo(TAG, "mDialog not null, show");
            DialogUtilKt.showDialogSafely(mDialog, mActivity);
        }
    }
}
