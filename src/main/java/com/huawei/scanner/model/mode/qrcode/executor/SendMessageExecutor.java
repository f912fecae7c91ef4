/*
 * Opens a messaging app addressed to the scanned number with an empty body, then closes the
 * current screen.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;

/**
 * 打开短信界面
 *
 */
public class SendMessageExecutor implements Executor {
    private Activity mActivity;

    public SendMessageExecutor(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int execute(int titleId, String content) {
        try {
            // The number is appended raw, so "12345" becomes smsto:12345. ACTION_SENDTO with this
            // scheme only opens the compose screen and sends nothing.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + content));
            intent.putExtra("sms_body", "");
            mActivity.startActivity(intent);
            // Skipped when startActivity throws, which leaves this screen open and returns the
            // failure id instead of -1000.
            mActivity.finish();
            return -1000;
        } catch (ActivityNotFoundException e) {
            Logger.d("Scan_SendMessageExecutor", "start activity failed");
            return R.string.start_activity_failed;
        }
    }
}
