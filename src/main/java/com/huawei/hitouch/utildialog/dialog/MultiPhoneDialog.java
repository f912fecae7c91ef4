/*
 * Shows a list dialog of phone numbers with their type labels, both read from the Bundle at
 * construction. Tapping a row starts an SMS or a dial for that number, depending on the action
 * string. The adapter and the click handler both index into the same number list, so a row
 * position is also the number's index. Every way of closing the dialog dismisses it and then calls
 * dismissActivity.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.huawei.base.log.Logger;
import com.huawei.base.util.DialogUtilKt;
import com.huawei.hitouch.hitouchcommon.common.capacity.action.ActionServerFactory;
import com.huawei.hitouch.utildialog.R;
import com.huawei.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

public class MultiPhoneDialog extends BaseDialog {
    private static final String TAG = "MultiPhoneDialog";

    private static final int PHONE_INFO_LIST_INIT_SIZE = 100;

    /**
     * Title string resource id, left at 0 when the Bundle has no entry for the key.
     */
    private int mTitleContent = 0;

    /**
     * initData replaces this with the Bundle's list when one is present, so the preset capacity
     * only matters when the key is missing. Positions in this list are the row positions shown and
     * tapped.
     */
    private ArrayList<String> mPhoneNumbers   = new ArrayList<>(PHONE_INFO_LIST_INIT_SIZE);

    /**
     * Type labels matched to numbers by index. This list may be shorter than the numbers, in which
     * case the extra rows show an empty label.
     */
    private ArrayList<String> mPhoneTypes  = new ArrayList<>(PHONE_INFO_LIST_INIT_SIZE);

    private LayoutInflater    mInflater;

    /**
     * Only "sms" and "call" trigger an action on tap. Any other value, including the "" default,
     * makes a tap just close the dialog.
     */
    private String            mAction;

    public MultiPhoneDialog(Activity activity, Bundle data) {
        super(activity, data);
        mInflater = LayoutInflater.from(activity);
        initData();
    }

    /**
     * Clears both lists first so that, if a key is missing, the field keeps an empty list rather
     * than old entries. When a key is present, the field is pointed at the list the Bundle
     * returned.
     */
    private void initData() {
        if (Logger.checkNull(TAG, mData)) {
            return;
        }
        mTitleContent = mData.getInt("dialog_title_content_id", 0);

        mPhoneNumbers.clear();
        mPhoneTypes.clear();
        try {
            ArrayList<String> phones = mData.getStringArrayList("dialog_multi_numbers");
            if (phones != null) {
                mPhoneNumbers = phones;
            }

            ArrayList<String> numberTypes =  mData.getStringArrayList("dialog_multi_numbertypes");
            if (numberTypes != null) {
                mPhoneTypes = numberTypes;
            }

            mAction = mData.getString("dialog_multi_action", "");
            Logger.logDebug(TAG, "initData mAction=" + mAction);

        } catch (ArrayIndexOutOfBoundsException e) {
            Logger.logError(TAG, "Array Out Of bounds!");
        }

    }

    @Override
    public void show() {
        if (mActivity == null) {
            return;
        }
        // Resolves the alert theme by name at run time. When the name does not resolve, the id is
        // 0, and AlertDialog.Builder then falls back to the default alert dialog theme.
        final int style = mActivity.getResources()
            .getIdentifier("androidhwext:style/Theme.Emui.Dialog.Alert", null, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mActivity, style);
        dialogBuilder.setTitle(mTitleContent);
        dialogBuilder.setAdapter(new ListItemsAdaper(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The range check keeps an index from the adapter inside the number list; with 2
                // numbers, only which 0 and 1 act. The null check comes before the switch because
                // switching on a null String throws.
                if (which >= 0 && which < mPhoneNumbers.size() && mAction != null) {
                    switch (mAction) {
                        case "sms" :
                            ActionServerFactory.getAction().startSendSMS(mActivity,
                                mPhoneNumbers.get(which));
                            break;
                        case "call" :
                            ActionServerFactory.getAction().startDial(mActivity,
                                mPhoneNumbers.get(which));
                            break;
                        default :
                            break;
                    }
                }
                // Runs whether or not an action was started, so a tap that does nothing still
                // closes the dialog and its host.
                dialog.dismiss();
                dismissActivity();
            }

        });
        dialogBuilder.setNegativeButton(mActivity.getResources().getString(R.string.btn_cancel),
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dismissActivity();
                }
            });
        // Handles the back key with the same teardown as the Cancel button. Touching outside is
        // turned off below, so back is the only cancel path left.
        dialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                dismissActivity();
            }
        });
        mDialog = dialogBuilder.create();
        mDialog.setCanceledOnTouchOutside(false);
        DialogUtilKt.showDialogSafely(mDialog, mActivity);
    }

    /**
     * Reads the outer lists at call time, so the row count follows mPhoneNumbers.
     */
    private class ListItemsAdaper extends BaseAdapter {
        @Override
        public int getCount() {
            return mPhoneNumbers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.logDebug(TAG, "getView: position=" + position);
            // Rows past the end of the number list get no view.
            if (position >= mPhoneNumbers.size()) {
                return null;
            }
            ViewHolder mHolder;

            // Reuse the recycled row view when one is supplied
            View mRowView = convertView;
            // A new row is inflated against the parent for its layout params but not attached, and
            // its ViewHolder is stored in the view tag. Recycled rows reuse that tag and skip the
            // findViewById lookups.
            if (convertView == null) {
                mRowView = mInflater.inflate(R.layout.multi_phone_item_layout, parent, false);
                mHolder = new ViewHolder();
                mHolder.numberType = mRowView.findViewById(R.id.numbertype);
                mHolder.number = mRowView.findViewById(R.id.number);
                mRowView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) mRowView.getTag();
            }

            // Skips binding when the tag is not a ViewHolder or the layout lacks either text view,
            // rather than dereferencing null.
            if (mHolder != null && mHolder.numberType != null && mHolder.number != null) {
                mHolder.numberType.setText(position < mPhoneTypes.size() ? mPhoneTypes.get(position) : "");
                mHolder.number.setText(mPhoneNumbers.get(position));
            }

            return mRowView;
        }

    }

    private static class ViewHolder {
        HwTextView numberType;

        HwTextView number;
    }
}
