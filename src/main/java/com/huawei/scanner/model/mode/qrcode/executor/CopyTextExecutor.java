/*
 * Copies scanned text to the system clipboard and returns the string id of the confirmation
 * message; it starts no activity and leaves the current one open.
 */
package com.huawei.scanner.model.mode.qrcode.executor;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.alibaba.baichuan.android.R;
import com.huawei.scanner.util.ReportToBigData;

/**
 * 复制文本
 *
 */
public class CopyTextExecutor implements Executor {
    private Activity mActivity;

    public CopyTextExecutor(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public int execute(int titleId, String content) {
        // The usage report is sent only when the result title is the plain-text one, so copies
        // from other result types go unreported.
        if (titleId == R.string.text_title) {
            ReportToBigData.report(16);
        }
        ClipboardManager clipboardManager =
                (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(content);
        return R.string.text_copy;
    }
}
