/*
 * Turns a request Bundle into one BaseDialog subclass for the given Activity. It reads
 * DIALOG_DESCRIPTION to pick the class and passes only the nested DIALOG_DESCRIPTION_DATA Bundle
 * to that class's constructor; the dialog is not shown here.
 */
package com.huawei.hitouch.utildialog.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.base.log.Logger;

/**
 * 弹窗工厂类，用以管理生产具体的弹窗
 */
public class DialogFactory {

    /**
     * log TAG
     */
    private static final String TAG = "DialogFactory";

    private DialogFactory() {
    }

    /**
     * 根据bundle生成对应的弹窗
     *
     * @param activity 指定弹窗所归属的Activity
     * @param bundle   指定bundle，bundle在这里主要用以区分用什么Dialog，如GuideLoadDialog/
     *                 MultiPhoneDialog
     * @return 返回生成的Dialog
     */
    public static BaseDialog getDialog(Activity activity, Bundle bundle) {
        // Returns null for a missing request, an absent nested Bundle or an unmatched description,
        // so callers must check the result before use.
        if (bundle == null) {
            Logger.logInfo(TAG, "bundle is null");
            return null;
        }
        BaseDialog dialog = null;
        // A missing description defaults to the empty string, which matches no action, so it ends
        // in the null branch.
        String dialogDescription = bundle.getString(DialogDescriptionMap.DIALOG_DESCRIPTION, "");
        // 子Descrition
        Bundle dialogSubDescription = bundle.getBundle(DialogDescriptionMap.DIALOG_DESCRIPTION_DATA);
        // bundle to carry given data
        if (Logger.checkNull(TAG, dialogSubDescription)) {
            return null;
        }
        // For example, a description of action_dialog_single_alert with a nested Bundle builds a
        // SingleAlertDialog from that nested Bundle; the Activity is passed through without a null
        // check.
        if (DialogDescriptionMap.ACTION_DIALOG_GUIDE_LOAD.equals(dialogDescription)) {
            dialog = new GuideLoadDialog(activity, dialogSubDescription);
        } else if (DialogDescriptionMap.ACTION_DIALOG_MANUAL_SELECT.equals(dialogDescription)) {
            dialog = new ManualSelectDialog(activity, dialogSubDescription);
        } else if (DialogDescriptionMap.ACTION_DIALOG_SHARE_SELECT.equals(dialogDescription)) {
            dialog = new ShareDialog(activity, dialogSubDescription);
        } else if (DialogDescriptionMap.ACTION_DIALOG_SINGLE_ALERT.equals(dialogDescription)) {
            dialog = new SingleAlertDialog(activity, dialogSubDescription);
        } else if (DialogDescriptionMap.ACTION_DIALOG_MULTI_PHONE.equals(dialogDescription)) {
            dialog = new MultiPhoneDialog(activity, dialogSubDescription);
        } else if (DialogDescriptionMap.ACTION_DIALOG_PERMISSION_ALERT.equals(dialogDescription)) {
            dialog = new PermissionAlertDialog(activity, dialogSubDescription);
        } else {
            Logger.logInfo(TAG, "dialog is null");
        }
        return dialog;
    }

}
