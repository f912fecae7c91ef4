/*
 * Opens the scanned content as a URI in whatever app handles ACTION_VIEW for it, then closes the
 * current screen.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.baichuan.android.R;
import com.huawei.base.log.Logger;
import com.huawei.scanner.util.ReportToBigData;

/**
 * 打开网页
 *
 */
public class OpenWebExecutor implements Executor {
    private Activity mActivity;

    public OpenWebExecutor(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int execute(int titleId, String content) {
        try {
            // The usage report is sent before the launch, so it is counted even when no handler
            // exists and the failure id is returned.
            ReportToBigData.report(18);
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(content)));
            mActivity.finish();
            return -1000;
        } catch (ActivityNotFoundException e) {
            Logger.d("Scan_OpenWebExecutor", "start activity failed");
            return R.string.start_activity_failed;
        }
    }
}
