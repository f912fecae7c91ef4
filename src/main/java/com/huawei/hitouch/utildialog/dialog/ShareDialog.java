/*
 * Shares text through the system chooser instead of showing a dialog of its own. The text comes
 * from a JSON ShareEntryInfo in the Bundle, and the host activity is finished afterwards. If no
 * entry was parsed, show() just finishes the activity without sharing anything.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ContextExtKt;
import com.huawei.hitouch.hitouchcommon.common.info.ShareEntryInfo;
import com.huawei.hitouch.utildialog.R;
import com.huawei.scanner.commonutil.GsonUtils;

public class ShareDialog extends BaseDialog {

    private static final String TAG = "ShareDialog";

    /**
     * Holds the same Activity passed to the base constructor and is used for strings, the chooser
     * and finishing.
     */
    private Activity mContext;

    private ShareEntryInfo mShareEntryInfo;

    public ShareDialog(Activity activity, Bundle data) {
        super(activity, data);
        mContext = activity;
        initData();
    }

    /**
     * Skipped when the activity is already finishing, so finish is not requested twice.
     */
    private void finishActivity() {
        if (Logger.checkNull(TAG, mContext) || mContext.isFinishing()) {
            return;
        }
        mContext.finish();
    }

    /**
     * Parses the JSON string stored under the share key; when this leaves mShareEntryInfo null,
     * show() finishes the activity instead of sharing.
     */
    private void initData() {
        if (mData == null) {
            return;
        }
        mShareEntryInfo = GsonUtils.fromJson(mData.getString("dialog_share_content_entry_info"),
                ShareEntryInfo.class);
    }

    @Override
    public void show() {
        if (mContext == null) {
            return;
        }
        if (mShareEntryInfo == null) {
            finishActivity();
            return;
        }
        Intent shareIntent = new Intent();
        StringBuilder shareContent = new StringBuilder();
        // With no video URL the shared text is just the description. With one, a title T and URL U
        // produce "【T】U", a line separator, and then two localized strings joined directly.
        if (Logger.checkNull(TAG, mShareEntryInfo.getVideoUrl())) {
            shareContent.append(mShareEntryInfo.getDescription());
        } else {
            shareContent.append("【").append(mShareEntryInfo.getTitle()).append("】")
                        .append(mShareEntryInfo.getVideoUrl()).append(System.lineSeparator())
                        .append(mContext.getString(R.string.from_huawei))
                        .append(mContext.getString(R.string.lv_switch_name));
        }
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.toString());
        shareIntent.setType("text/plain");
        // The chooser starts as its own activity, so the host can be finished straight after
        // launching it.
        ContextExtKt.startActivitySafely(mContext,
            Intent.createChooser(shareIntent, mContext.getResources().getString(R.string.action_share)));
        finishActivity();
    }
}
