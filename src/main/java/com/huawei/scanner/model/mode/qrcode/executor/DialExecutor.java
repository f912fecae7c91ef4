/*
 * Opens the dialer with the scanned number filled in, without placing the call, and closes the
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
 * 拨号
 *
 */
public class DialExecutor implements Executor {
    private Activity mActivity;

    public DialExecutor(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int execute(int titleId, String content) {
        try {
            // The content is appended raw to a tel: URI, so "12345" becomes tel:12345; ACTION_DIAL
            // only prefills the dialer.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content));
            mActivity.startActivity(intent);
            // Runs only after startActivity returns, so a missing dialer leaves this screen open
            // and returns the failure id instead of -1000.
            mActivity.finish();
            return -1000;
        } catch (ActivityNotFoundException e) {
            Logger.d("Scan_DialExecutor", "dial failed");
            return R.string.start_activity_failed;
        }
    }
}
