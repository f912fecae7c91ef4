/*
 * Opens the contacts app's new-contact form with the scanned phone number prefilled, then closes
 * the current screen.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.ContactsContract;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;

/**
 * 保存号码到新建联系人
 *
 */
public class CreateNewContactExecutor implements Executor {
    private Activity mActivity;

    public CreateNewContactExecutor(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * titleId is unused. Returns -1000 once the activity finishes. When no app can take the
     * intent, the activity stays open and the failure string id is returned.
     */
    @Override
    public int execute(int titleId, String content) {
        try {
            Intent intent = new Intent(Intent.ACTION_INSERT);
            // The dir type with ACTION_INSERT opens a blank new contact rather than a picker;
            // unlike the existing-contact flow, no phone type is set.
            intent.setType("vnd.android.cursor.dir/person");
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, content);
            mActivity.startActivity(intent);
            mActivity.finish();
            return -1000;
        } catch (ActivityNotFoundException e) {
            Logger.d("Scan_CreateNewContactExecutor", "start activity failed");
            return R.string.start_activity_failed;
        }
    }
}
