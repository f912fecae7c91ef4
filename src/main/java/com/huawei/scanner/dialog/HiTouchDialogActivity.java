/*
 * Hosts a dialog described by the extras of the launching intent. onCreate reads the extras,
 * registers a receiver for system-dialog close broadcasts, then asks DialogFactory for a
 * BaseDialog and shows it. If the extras or the dialog are null, the activity finishes at once. A
 * home-key press dismisses the dialog and finishes the activity, and onDestroy unregisters the
 * receiver.
 */
package com.huawei.scanner.dialog;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.huawei.base.log.Logger;

public class HiTouchDialogActivity extends Activity {
    private static final String TAG = HiTouchDialogActivity.class.getSimpleName();

    private Bundle mData;

    private BaseDialog mDialog;
    private BroadcastReceiver mHomeKeyReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mData must be set before showDialogWithDescription reads it, so this call comes first.
        initDialogDescriptionData();
        registerHomeKeyBroadcast(getBaseContext());
        showDialogWithDescription();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mData = null;
        if (!Logger.checkNull(TAG, mHomeKeyReceiver)) {
            // The receiver is unregistered on the same base context it was registered on; using a
            // different context would throw IllegalArgumentException.
            getBaseContext().unregisterReceiver(mHomeKeyReceiver);
        }
    }

    private void initDialogDescriptionData() {
        Intent intent = getIntent();
        if (!Logger.checkNull(TAG, intent)) {
            mData = intent.getExtras();
        }
    }

    private void showDialogWithDescription() {
        if (Logger.checkNull(TAG, mData)) {
            finish();
        } else {
            // The null check keeps an existing dialog instead of building a new one.
            if (mDialog == null) {
                mDialog = DialogFactory.getDialog(this, mData);
            }
            if (Logger.checkNull(TAG, mDialog)) {
                finish();
            } else {
                mDialog.show();
            }
        }
    }

    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    private void registerHomeKeyBroadcast(Context context) {
        if (Logger.checkNull(TAG, mHomeKeyReceiver)) {
            mHomeKeyReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    Logger.flowInfo(TAG, "onReceive: action: " + action);
                    if (!Logger.checkNull(TAG, action) &&
                            action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                        // ACTION_CLOSE_SYSTEM_DIALOGS carries a reason extra; only "homekey"
                        // closes this activity, and other reasons are ignored.
                        String reason = intent.getStringExtra("reason");
                        Logger.d(TAG, "reason: " + reason);

                        if ("homekey".equals(reason)) {
                            if (!Logger.checkNull(TAG, mDialog)) {
                                // dismiss() does not fire the cancel listener, so a home-key exit
                                // sends no callback to the caller.
                                mDialog.dismiss();
                            }
                            HiTouchDialogActivity.this.finish();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            context.registerReceiver(mHomeKeyReceiver, filter);
        }
    }
}
