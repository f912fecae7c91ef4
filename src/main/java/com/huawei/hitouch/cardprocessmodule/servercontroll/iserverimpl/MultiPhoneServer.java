/*
 * Dials, texts or lets the user choose among phone numbers stored by parseMessage, which copies
 * the numbers, types and action string from a MultiPhoneEntryInfo. forwardServer reports 101 to
 * the callback if either list is null or empty. Otherwise it reports 0 and acts. A single number
 * goes straight to the dial or SMS action, and more than one is packed into a Bundle for a dialog
 * activity. A failed single-number start posts a missing-app toast to the main thread.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.huawei.base.log.Logger;
import com.huawei.hitouch.cardprocessmodule.R;
import com.huawei.hitouch.cardprocessmodule.capacitycamp.capacity.MultiPhoneEntryInfo;
import com.huawei.hitouch.cardprocessmodule.servercontroll.IServer;
import com.huawei.hitouch.hitouchcommon.common.capacity.action.ActionServerFactory;
import com.huawei.hitouch.utildialog.dialog.DialogUtils;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper;

import org.koin.java.KoinJavaComponent;

import java.util.ArrayList;
import java.util.List;

public class MultiPhoneServer implements IServer {

    private static final String TAG = "MultiPhoneServer";

    /**
     * This count selects the direct action path, and any larger count goes to the selection
     * dialog.
     */
    private static final int ONLY_ONE_NUMBER = 1;

    private Context mContext;
    private ArrayList<String> mPhoneNumbers;
    private ArrayList<String> mPhoneTypes;
    private String mAction;

    public MultiPhoneServer(Context context) {
        mContext = context;
    }

    private void initStartFailToast(boolean hasApp) {
        if (!hasApp) {
            // Posting through a Handler on the main looper lets the toast show even when
            // forwardServer runs off the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ((DedupToastHelper) KoinJavaComponent.get(DedupToastHelper.class))
                            .showDefaultRes(BaseAppUtil.getAppContext(), R.string.hitouch_missing_app_toast);
                }
            });
        }
    }

    @Override
    public boolean forwardServer(IForwardCallBack callBack) {
        boolean isSuccess = false;
        // Both lists must hold entries, but their lengths are not compared, so 2 numbers with 1
        // type still pass.
        if (mPhoneNumbers == null || mPhoneNumbers.isEmpty() || mPhoneTypes == null || mPhoneTypes.isEmpty()) {
            if (callBack != null) {
                callBack.onResult(101, 0, null);
            }
            return isSuccess;
        }

        // Success is reported before the dial, SMS or dialog starts, so a later failure to start
        // an app only shows a toast and does not change the code.
        if (callBack != null) {
            callBack.onResult(0, 0, null);
        }

        if (mPhoneNumbers.size() == ONLY_ONE_NUMBER) {
            // Only "call" and "sms" start anything; any other action string with one number does
            // nothing, yet the method still returns true.
            switch (mAction) {
                case "call":
                    boolean hasCallAppDialer = ActionServerFactory.getAction().startDial(mContext, mPhoneNumbers.get(0));
                    initStartFailToast(hasCallAppDialer);
                    break;
                case "sms":
                    boolean hasSmsAppDialer = ActionServerFactory.getAction().startSendSMS(mContext, mPhoneNumbers.get(0));
                    initStartFailToast(hasSmsAppDialer);
                    break;
            }
        } else {
            // The call title is used only for "call", and every other action, including "sms",
            // gets the SMS title.
            Bundle bundle = new Bundle();
            bundle.putInt("dialog_title_content_id",
                    "call".equals(mAction) ? R.string.hitouch_multi_call_dialog_title
                            : R.string.hitouch_multi_sms_dialog_title);
            bundle.putStringArrayList("dialog_multi_numbers", mPhoneNumbers);
            bundle.putStringArrayList("dialog_multi_numbertypes", mPhoneTypes);
            bundle.putString("dialog_multi_action", mAction);
            DialogUtils.startHiTouchDialogActivity(mContext, "action_dialog_multi_phone", bundle);
        }
        isSuccess = true;
        return isSuccess;
    }


    @Override
    public void parseMessage(int biOrigin, int category, Object data) {
        if (Logger.checkNull(TAG, data)) {
            return;
        }
        if (data instanceof MultiPhoneEntryInfo) {
            MultiPhoneEntryInfo multiPhoneEntryInfo = (MultiPhoneEntryInfo) data;

            List list = multiPhoneEntryInfo.getPhoneNumbers();
            // A null number list returns early, leaving the numbers, types and action from any
            // earlier call unchanged.
            if (list == null) {
                return;
            }
            Logger.debugCheck(TAG, "parseMessage list=" + list);

            // New lists are built on each call, and addAll copies the elements into them, so this
            // server does not share the entry's list objects.
            mPhoneNumbers = new ArrayList<>();
            Logger.debugCheck(TAG, "parseMessage mPhoneNumbers=" + mPhoneNumbers);
            mPhoneNumbers.addAll(list);
            List types = multiPhoneEntryInfo.getPhoneTypes();
            // A null type list clears mPhoneTypes after mPhoneNumbers was already replaced, so
            // forwardServer reports 101 instead of pairing the new numbers with earlier types.
            if (types == null) {
                mPhoneTypes = null;
                mAction = multiPhoneEntryInfo.getAction();
                return;
            }
            mPhoneTypes = new ArrayList<>();
            mPhoneTypes.addAll(types);

            mAction = multiPhoneEntryInfo.getAction();
        }
    }
}
