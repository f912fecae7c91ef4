/*
 * Offers to load an app identified by a package name, using dialog data from a Bundle. The
 * constructor reads the package name and the message and positive label ids. show() builds the
 * AlertDialog through DialogUtils.initDialog, using BaseDialog's runnables and a fixed cancel
 * label. The positive handler asks the app-load instrument for a download Uri and starts the
 * intent built from it.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.huawei.base.log.Logger;
import com.huawei.base.util.ActivityUtils;
import com.huawei.base.util.DialogUtilKt;
import com.huawei.hitouch.hitouchcommon.common.loadappcapacity.apploadinstrument.VmallAppLoadInstrument;
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil;
import com.huawei.hitouch.utildialog.R;

public class GuideLoadDialog extends BaseDialog {

    private static final String TAG = "GuideLoadDialog";

    /**
     * An empty string means no package was given, and the positive handler then does nothing.
     */
    private String mLoadPackageName = "";

    private int mMessageContent = 0;

    private int mPositiveContent = 0;

    public GuideLoadDialog(Activity activity, Bundle bundle) {
        super(activity, bundle);
        initData();
    }

    private void initData() {
        if (Logger.checkNull(TAG, mData)) {
            return;
        }

        // Missing keys fall back to an empty name and zero ids.
        mLoadPackageName = mData.getString("dialog_guide_load_package_name", "");
        mMessageContent = mData.getInt("dialog_message_content_id", 0);
        mPositiveContent = mData.getInt("dialog_positive_content_id", 0);
    }

    @Override
    protected void clickPositiveButton() {
        if (Logger.checkNull(TAG, mActivity)) {
            return;
        }

        // Without a package name there is nothing to load, so the click ends here.
        if (StringUtil.isEmptyString(mLoadPackageName)) {
            return;
        }

        VmallAppLoadInstrument loadInstrument = new VmallAppLoadInstrument();
        Uri myUri = loadInstrument.downloadApp(mActivity, mLoadPackageName);
        // A null Uri from downloadApp ends the click without starting any activity.
        if (Logger.checkNull(TAG, myUri)) {
            return;
        }
        Intent intent = loadInstrument.getLoadAppIntent(myUri);
        ActivityUtils.startActivitySafely(mActivity, intent);
    }

    @Override
    protected void clickNegativeButton() {

    }

    @Override
    public void show() {
        if (mActivity == null) {
            return;
        }

        String message = DialogUtils.getText(mMessageContent);
        DialogInfoInitData dialogInfoInitData = new DialogInfoInitData(0, message, mPositiveContent,
            R.string.btn_cancel);
        DialogRunnableInitData dialogRunnableInitData = new DialogRunnableInitData(mPositiveRunnable,
            mNegativeRunnable, mCancelRunnable, null);
        AlertDialog dialog = DialogUtils.initDialog(mActivity, dialogInfoInitData, dialogRunnableInitData, null);
        // mDialog is assigned before the null check, so a failed build leaves it null instead of
        // holding an older dialog.
        mDialog = dialog;
        if (dialog == null) {
            return;
        }

        // The dialog is shown through showDialogSafely with the activity instead of calling show
        // directly.
        DialogUtilKt.showDialogSafely(dialog, mActivity);
    }
}
