/*
 * Passes a scanned phone number to the contacts app so the user can add it to an existing contact,
 * then closes the current screen.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;

/**
 * 将号码添加到现有联系人
 *
 */
public class AddToExistContactExecutor implements Executor {
    private Activity mActivity;

    public AddToExistContactExecutor(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * titleId is unused. Returns -1000 after the activity finishes. When no app handles the
     * intent, it returns the failure string id and leaves the activity open.
     */
    @Override
    public int execute(int titleId, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
            // With ACTION_INSERT_OR_EDIT this item type asks the contacts app for a contact
            // picker, and the number is prefilled as a work phone.
            intent.setType("vnd.android.cursor.item/person");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, content);
            intent.putExtra(
                    ContactsContract.Intents.Insert.PHONE_TYPE,
                    ContactsContract.CommonDataKinds.Phone.TYPE_WORK
            );
            mActivity.startActivity(intent);
            mActivity.finish();
            return -1000;
        } catch (ActivityNotFoundException e) {
            Logger.d("Scan_AddToExistContactExecutor", "start activity failed");
            return R.string.start_activity_failed;
        }
    }
}
